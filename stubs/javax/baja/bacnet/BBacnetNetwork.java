/* Stand-in for Niagara's javax.baja.bacnet.BBacnetNetwork: the station's BACnet network (a service): local device, stack, workers, tuning policies, device polling. */
package javax.baja.bacnet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.bacnet.stack.BBacnetStack;

import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.bacnet.util.PollList;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * While running, a poll thread pings each device every 30 s and polls the enabled proxy
 * points of the devices that are up: fast points every second, normal every 5 s, slow every 30 s.
 */
public class BBacnetNetwork extends BDeviceNetwork implements BIService
{
  public static final Property localDevice = newProperty(0, new BLocalBacnetDevice(), null);
  public static final Property bacnetComm = newProperty(0, new BBacnetStack(), null);
  public static final Property worker = newProperty(0, new BBacnetWorker(), null);
  public static final Property writeWorker = newProperty(0, new BBacnetWorker(), null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

  /** The station's BACnet network, or null if it has none. */
  public static BBacnetNetwork bacnet()
  {
    try { return (BBacnetNetwork)Sys.getService(TYPE); }
    catch (RuntimeException e) { return null; }
  }

  public static BLocalBacnetDevice localDevice() { return bacnet().getLocalDevice(); }

  public BLocalBacnetDevice getLocalDevice() { return (BLocalBacnetDevice)get(localDevice); }
  public BBacnetComm getBacnetComm() { return (BBacnetComm)get(bacnetComm); }
  public BBacnetWorker getWorker() { return (BBacnetWorker)get(worker); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  /** Runs on the network's worker thread. */
  public void postAsync(Runnable r) { getWorker().post(r); }

  /** Runs a point write on the write thread. */
  public void postWrite(Runnable r) { ((BBacnetWorker)get(writeWorker)).post(r); }

  /** Every device of the network, in device folders too. */
  public BBacnetDevice[] getDeviceList()
  {
    List<BBacnetDevice> l = new ArrayList<>();
    collect(this, l);
    return l.toArray(new BBacnetDevice[0]);
  }

  private static void collect(BComponent c, List<BBacnetDevice> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetDevice) l.add((BBacnetDevice)k);
      else if (k instanceof BBacnetDeviceFolder) collect(k, l);
    }
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }

////////////////////////////////////////////////////////////////
// Polling
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    super.started();
    poller = new Thread(this::pollLoop, "bacnet:poll");
    poller.setDaemon(true);
    poller.start();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    if (poller != null) poller.interrupt();
    poller = null;
  }

  private void pollLoop()
  {
    Thread me = Thread.currentThread();
    while (poller == me)
    {
      try
      {
        long now = System.currentTimeMillis();
        if (getEnabled())
        {
          for (BBacnetDevice d : getDeviceList())
          {
            if (!d.isRunning() || !d.getEnabled()) continue;
            Long pinged = lastPing.get(d);
            if (pinged == null || now - pinged >= PING_INTERVAL)
            {
              lastPing.put(d, now);
              d.ping();
            }
            if (d.isOperational()) poll(d, now);
          }
        }
        Thread.sleep(1000);
      }
      catch (InterruptedException e) { return; }
      catch (Exception e) { log.log(Level.WARNING, "poll failed", e); }
    }
  }

  private void poll(BBacnetDevice d, long now)
  {
    PollList list = new PollList();
    for (BControlPoint cp : d.getPoints().getPoints())
    {
      if (!(cp.getProxyExt() instanceof BBacnetProxyExt)) continue;
      BBacnetProxyExt p = (BBacnetProxyExt)cp.getProxyExt();
      if (!p.getEnabled() || !p.isRunning()) continue;
      Long last = lastPoll.get(p);
      if (last != null && now - last < rate(p.getTuningPolicy())) continue;
      lastPoll.put(p, now);
      for (javax.baja.bacnet.util.PollListEntry e : p.getPollListEntries()) list.add(e);
    }
    if (list.size() > 0) d.poll(list);
  }

  private static long rate(BTuningPolicy p)
  {
    BPollFrequency f = p instanceof BBacnetTuningPolicy ? ((BBacnetTuningPolicy)p).getPollFrequency() : BPollFrequency.normal;
    // This stub fixes the fast, normal and slow polls at 1 s, 5 s and 30 s; in Niagara these rates
    // are configurable settings of the network's poll scheduler, not constants.
    return f == BPollFrequency.fast ? 1000 : f == BPollFrequency.slow ? 30000 : 5000;
  }

  private static final long PING_INTERVAL = 30000;
  private volatile Thread poller;
  private final Map<BBacnetDevice, Long> lastPing = new WeakHashMap<>();
  private final Map<BBacnetProxyExt, Long> lastPoll = new WeakHashMap<>();
  private static final Logger log = Logger.getLogger("bacnet.network");

  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
  public Type getType() { return TYPE; }
}
