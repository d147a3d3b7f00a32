/* Stand-in for Niagara's javax.baja.lonworks.ext.BLonPollService: polls the subscribed pollables of a LonWorks network (proxies, ncis, cps) at their poll frequency on its own thread. */
package javax.baja.lonworks.ext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonPollService extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.SECOND, null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public void subscribe(BIPollable p) { due.put(p, 0L); }

  public void unsubscribe(BIPollable p) { due.remove(p); }

  /** Polls one pollable: a proxy reads its target, a component is read from its node. */
  public void doPoll(BIPollable p) throws Exception
  {
    if (p instanceof BLonProxyExt) ((BLonProxyExt)p).readNow();
    else if (p instanceof BLonComponent) ((BLonComponent)p).doForceRead();
  }

  public void started() { startPolling(); }

  public void stopped() { stop(); }

  /** Stops polling. */
  public synchronized void stop()
  {
    if (thread != null) thread.interrupt();
    thread = null;
  }

  private synchronized void startPolling()
  {
    if (thread != null) return;
    final Thread t = new Thread(() -> loop(), "LonPoll:" + getSlotPath());
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  private void loop()
  {
    Thread me = Thread.currentThread();
    while (thread == me)
    {
      long now = System.currentTimeMillis();
      for (Map.Entry<BIPollable, Long> e : due.entrySet())
      {
        if (e.getValue() > now) continue;
        BIPollable p = e.getKey();
        try { doPoll(p); }
        catch (Exception ex) { }
        due.replace(p, now + rate(p.getPollFrequency()));
      }
      try { Thread.sleep(200); }
      catch (InterruptedException ex) { return; }
    }
  }

  private long rate(BPollFrequency f)
  {
    Property p = f == BPollFrequency.fast ? fastRate : f == BPollFrequency.slow ? slowRate : normalRate;
    return Math.max(100, ((BRelTime)get(p)).getMillis());
  }

  private final Map<BIPollable, Long> due = new ConcurrentHashMap<>();
  private volatile Thread thread;

  public static final Type TYPE = Sys.loadType(BLonPollService.class);
  public Type getType() { return TYPE; }
}
