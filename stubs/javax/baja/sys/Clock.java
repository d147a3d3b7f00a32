/* Stand-in for Niagara's javax.baja.sys.Clock: time, ticks and timers that invoke actions. */
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  private Clock() { }

  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long millis() { return System.currentTimeMillis(); }
  public static BAbsTime time() { return BAbsTime.now(); }

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    return new Ticket(timer.schedule(() -> fire(c, action, arg), Math.max(0, delay.getMillis()), TimeUnit.MILLISECONDS));
  }

  public static Ticket schedule(BComponent c, BAbsTime at, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(at.getMillis() - System.currentTimeMillis()), action, arg);
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    long p = Math.max(1, period.getMillis());
    return new Ticket(timer.scheduleAtFixedRate(() -> fire(c, action, arg), p, p, TimeUnit.MILLISECONDS));
  }

  public static Ticket schedulePeriodically(BComponent c, BAbsTime first, BRelTime period, Action action, BValue arg)
  {
    long p = Math.max(1, period.getMillis());
    long d = Math.max(0, first.getMillis() - System.currentTimeMillis());
    return new Ticket(timer.scheduleAtFixedRate(() -> fire(c, action, arg), d, p, TimeUnit.MILLISECONDS));
  }

  private static void fire(BComponent c, Action action, BValue arg)
  {
    try { c.invoke(action, arg, null); }
    catch (Throwable e) { Sys.logFailure(c, "timer " + action.getName(), e); }
  }

  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> f) { this.f = f; }
    public void cancel() { f.cancel(false); }
    public boolean isExpired() { return f.isDone(); }
    private final ScheduledFuture<?> f;
  }

  private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
