/* Stand-in for Niagara's javax.baja.lonworks.BLonNetwork: a LonWorks network: its nodes (BLonDevice), network management, local device, tuning policies, poll service and the message layer (LonComm) over the stand-in channel of standin.lonworks. */
package javax.baja.lonworks;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.log.Log;
import javax.baja.lonworks.ext.BLonPollService;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

import com.tridium.lonworks.NAddressManager;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

public class BLonNetwork extends BDeviceNetwork
{
  /** Context of a data change that must not be written to the node (e.g. a value just read from it). */
  public static final Context lonNoWrite = new BasicContext();

  public static final Property lonNetmgmt = newProperty(0, new BLonNetmgmt(), null);
  public BLonNetmgmt getLonNetmgmt() { return (BLonNetmgmt)get(lonNetmgmt); }
  public BLonNetmgmt netmgmt() { return getLonNetmgmt(); }

  public static final Property localLonDevice = newProperty(0, new BLocalLonDevice(), null);
  public BLocalLonDevice getLocalLonDevice() { return (BLocalLonDevice)get(localLonDevice); }

  public static final Property lonCommConfig = newProperty(0, new BLonCommConfig(), null);
  public BLonCommConfig getLonCommConfig() { return (BLonCommConfig)get(lonCommConfig); }

  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }

  public static final Property pollService = newProperty(0, new BLonPollService(), null);
  public BLonPollService getPollService() { return (BLonPollService)get(pollService); }

  /** Fired when a device is added to or removed from the network. */
  public static final Topic deviceChange = newTopic(0, null);

  /** Gives every nv data element of the network's devices the NON_CRITICAL flag (changes need no confirmation). */
  public static final Action makeNvsNonCritical = newAction(0, null);

  public void doMakeNvsNonCritical()
  {
    for (BLonDevice d : getLonDevices())
      for (BINetworkVariable nv : d.getNetworkVariables())
        if (nv instanceof BNetworkVariable) nonCritical((BLonData)nv);
  }

  private static void nonCritical(BLonData data)
  {
    for (Property p : data.getPropertiesArray())
    {
      BValue v = data.get(p);
      if (v instanceof BLonPrimitive) data.setFlags(p, data.getFlags(p) | Flags.NON_CRITICAL);
      else if (v instanceof BLonData && !(v instanceof BLonComponent)) nonCritical((BLonData)v);
    }
  }

  /** Every LonWorks device of the network, in folders too, the local device included. */
  public BLonDevice[] getLonDevices()
  {
    List<BLonDevice> l = new ArrayList<>();
    collect(this, l);
    return l.toArray(new BLonDevice[0]);
  }

  static void collect(BComponent c, List<BLonDevice> l)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BLonDevice) l.add((BLonDevice)k);
      else if (k instanceof BLonDeviceFolder) collect(k, l);
    }
  }

  /** True when the network runs and is enabled, so its nodes can be reached. */
  public boolean isServiceRunning() { return isRunning() && getEnabled(); }

  public synchronized LonComm lonComm()
  {
    if (comm == null) comm = new LonComm(this);
    return comm;
  }

  /** Runs r on the network's worker thread; returns r when it is a future (an Invocation), else null. */
  public IFuture postAsync(Runnable r)
  {
    worker.execute(r);
    return r instanceof IFuture ? (IFuture)r : null;
  }

  public AddressManager addressManager() { return new NAddressManager(this); }

  public Log log() { return log; }

  public void added(Property p, Context cx) { if (get(p) instanceof BLonDevice) fire(deviceChange, null, cx); }

  public void removed(Property p, BValue old, Context cx) { if (old instanceof BLonDevice) fire(deviceChange, null, cx); }

  private LonComm comm;
  private final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "LonWorker");
    t.setDaemon(true);
    return t;
  });
  private static final Log log = Log.getLog("lonworks");

  public static final Type TYPE = Sys.loadType(BLonNetwork.class);
  public Type getType() { return TYPE; }
}
