/* Stand-in for Niagara's javax.baja.control.trigger.BTimeTrigger: fires its fireTrigger topic (and the execute of a parent descriptor) per its trigger mode, between start() and stop(). */
package javax.baja.control.trigger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.driver.util.BDescriptor;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger extends BComponent
{
  public static final Property triggerMode = newProperty(0, new BManualTriggerMode(), null);
  public static final Topic fireTrigger = newTopic(0, null);

  public BTimeTrigger() { }
  public BTimeTrigger(BTriggerMode mode) { setTriggerMode(mode); }

  public BTriggerMode getTriggerMode() { return (BTriggerMode)get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v, null); }

  public synchronized void start()
  {
    active = true;
    schedule();
  }

  public synchronized void stop()
  {
    active = false;
    if (pending != null) pending.cancel(false);
    pending = null;
  }

  public void stopped() throws Exception { stop(); }

  public void changed(Property p, Context cx) { if (p == triggerMode && active) start(); }

  private synchronized void schedule()
  {
    if (pending != null) pending.cancel(false);
    pending = null;
    long now = System.currentTimeMillis();
    long at = getTriggerMode().next(now);
    if (active && at >= 0) pending = timer.schedule(this::fireNow, at - now, TimeUnit.MILLISECONDS);
  }

  private void fireNow()
  {
    synchronized (this) { if (!active) return; }
    try
    {
      fire(fireTrigger, null, null);
      if (getParent() instanceof BDescriptor) ((BDescriptor)getParent()).execute();
    }
    catch (Throwable e) { javax.baja.log.Log.getLog("trigger").error(this + " fireTrigger", e); }
    schedule();
  }

  private boolean active;
  private ScheduledFuture<?> pending;
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "TimeTrigger");
    t.setDaemon(true);
    return t;
  });

  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
  public Type getType() { return TYPE; }
}
