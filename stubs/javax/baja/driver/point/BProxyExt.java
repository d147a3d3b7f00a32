/* Stand-in for Niagara's javax.baja.driver.point.BProxyExt: the proxy extension of a driver point; the driver reports reads and writes, the extension keeps read/write values and status and asks the driver to write. */
package javax.baja.driver.point;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt implements BITunable
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property conversion = newProperty(0, BLinearConversion.DEFAULT, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", TUNING_POLICY_NAME_FACETS);
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v == null ? BFacets.NULL : v, null); }
  public BProxyConversion getConversion() { return (BProxyConversion)get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }
  public void setReadValue(BStatusValue v) { set(readValue, v, null); }
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }
  public void setWriteValue(BStatusValue v) { set(writeValue, v, null); }

  /** Status of the proxy: disabled when it or its device is, down/fault from the device, fault on a read or write failure. */
  public BStatus getStatus()
  {
    // Nothing in this stub sets the stale bit, so a proxy that stops being read keeps its last
    // status; in Niagara, a value not read within the tuning policy's staleTime shows stale.
    int b = getEnabled() ? 0 : BStatus.DISABLED;
    BDevice d = getDevice();
    if (d != null) b |= d.getStatus().getBits() & (BStatus.DISABLED | BStatus.DOWN | BStatus.FAULT);
    if (!getFaultCause().isEmpty()) b |= BStatus.FAULT;
    return BStatus.make(b);
  }

  public BDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDevice)) p = p.getParent();
    return (BDevice)p;
  }

  public BPointDeviceExt getDeviceExt()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BPointDeviceExt)) p = p.getParent();
    return (BPointDeviceExt)p;
  }

  /** The policy named by tuningPolicyName in the network's tuning policy map, else the map's default policy. */
  public BTuningPolicy getTuningPolicy()
  {
    BDevice d = getDevice();
    BDeviceNetwork n = d == null ? null : d.getNetwork();
    BTuningPolicyMap[] maps = n == null ? new BTuningPolicyMap[0] : n.getChildren(BTuningPolicyMap.class);
    if (maps.length == 0) return fallbackPolicy;
    BValue v = maps[0].get(getTuningPolicyName());
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : (BTuningPolicy)maps[0].get(BTuningPolicyMap.defaultPolicy);
  }

  public Tuning getTuning() { return tuning; }

////////////////////////////////////////////////////////////////
// Driver callbacks
////////////////////////////////////////////////////////////////

  /** A value was read from the device (in proxy form): it becomes readValue and the point executes. */
  public void readOk(BStatusValue v)
  {
    set(readValue, v.newCopy(true), null);
    if (!getFaultCause().isEmpty()) setFaultCause("");
    refreshStatus();
    executePoint();
  }

  public void readFail(String cause)
  {
    setFaultCause(cause == null ? "read failed" : cause);
    refreshStatus();
    executePoint();
  }

  public void writeOk(BStatusValue v)
  {
    if (!getFaultCause().isEmpty()) setFaultCause("");
    if (refreshStatus()) executePoint();
  }

  public void writeFail(String cause)
  {
    setFaultCause(cause == null ? "write failed" : cause);
    if (refreshStatus()) executePoint();
  }

  /** Sends writeValue to the device; true when the write completes later (writeOk/writeFail). The driver's subclass does the work. */
  public boolean write(Context cx) { return false; }

  public void executePoint()
  {
    BControlPoint p = getParentPoint();
    if (p != null && p.isRunning()) p.execute();
  }

  protected void convertDeviceToProxy(BStatusValue device, BStatusValue proxy) { getConversion().convertDeviceToProxy(this, device, proxy); }

  private boolean refreshStatus()
  {
    BStatus s = getStatus();
    if (s.equals(get(status))) return false;
    set(status, s, null);
    return true;
  }

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////

  /** A writable point computed out: a new value (or an action on the point) becomes writeValue and is written per the tuning policy. */
  public void onExecute(BStatusValue out, Context cx)
  {
    BControlPoint p = getParentPoint();
    if (p == null || !p.isWritablePoint()) return;
    boolean first = lastWorking == null;
    boolean changed = forceWrite || first || !lastWorking.equivalent(out);
    lastWorking = (BStatusValue)out.newCopy(true);
    if (!changed || (first && !forceWrite && !getTuningPolicy().getWriteOnStart())) return;
    forceWrite = false;
    if (!getEnabled()) return;
    set(writeValue, out.newCopy(true), null);
    tuning.writeDesired();
  }

  public void writablePointActionInvoked() { forceWrite = true; }

  public void changed(Property p, Context cx)
  {
    if (!isRunning()) return;
    if (p == enabled)
    {
      refreshStatus();
      if (getEnabled() && getTuningPolicy().getWriteOnEnabled()) forceWrite = true;
      executePoint();
    }
  }

  /** The write side of the tuning policy: writes at most once per minWriteTime. */
  public final class Tuning
  {
    public BTuningPolicy getPolicy() { return getTuningPolicy(); }

    /**
     * Only minWriteTime spaces writes in this stub, and maxWriteTime is never read, so an
     * unchanged value is not written again; in Niagara, a nonzero maxWriteTime rewrites the value
     * when that time passes.
     */
    public void writeDesired()
    {
      synchronized (this)
      {
        if (scheduled) return;
        long wait = lastWrite + getPolicy().getMinWriteTime().getMillis() - System.currentTimeMillis();
        if (wait > 0)
        {
          scheduled = true;
          timer.schedule(() -> { synchronized (this) { scheduled = false; } writeDesired(); }, wait, TimeUnit.MILLISECONDS);
          return;
        }
        lastWrite = System.currentTimeMillis();
      }
      BDevice d = getDevice();
      if (!getEnabled() || (d != null && d.getStatus().isDisabled())) return;
      try { write(null); }
      catch (RuntimeException e) { writeFail(String.valueOf(e)); }
    }

    private long lastWrite;
    private boolean scheduled;
  }

  private final Tuning tuning = new Tuning();
  private volatile BStatusValue lastWorking;
  private volatile boolean forceWrite;
  private static final BTuningPolicy fallbackPolicy = new BTuningPolicy();
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "ProxyWrite");
    t.setDaemon(true);
    return t;
  });

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
  public Type getType() { return TYPE; }
}
