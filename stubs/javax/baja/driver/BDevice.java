/* Stand-in for Niagara's javax.baja.driver.BDevice: a device of a network, with status (ok, down, fault, disabled) kept by ping and enable. */
package javax.baja.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Action ping = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public void ping() { invoke(ping, null, null); }

  /** Contacts the device and reports pingOk() or pingFail(cause); each driver's device does it. */
  public void doPing() throws Exception { }

  public void pingOk()
  {
    down = false;
    updateStatus();
  }

  public void pingFail(String cause)
  {
    down = true;
    getLog().trace(getName() + " ping failed: " + cause);
    updateStatus();
  }

  public BDeviceNetwork getNetwork()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDeviceNetwork)) p = p.getParent();
    return (BDeviceNetwork)p;
  }

  public javax.baja.log.Log getLog() { return javax.baja.log.Log.getLog(getType().getModule().getModuleName()); }

  /** A device outside any network can never work. */
  public boolean isFatalFault() { return getNetwork() == null; }

  /** Recomputes status from enabled (own and network), fault cause, fatal fault and the last ping; the points below follow (writeOnUp when the device comes back). */
  public void updateStatus()
  {
    BDeviceNetwork n = getNetwork();
    int b = getStatus().getBits() & ~(BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN);
    if (!getEnabled() || (n != null && !n.getEnabled())) b |= BStatus.DISABLED;
    if (!getFaultCause().isEmpty() || isFatalFault()) b |= BStatus.FAULT;
    if (down) b |= BStatus.DOWN;
    int old = getStatus().getBits();
    if (b == old) return;
    set(status, BStatus.make(b), null);
    boolean up = (old & BStatus.DOWN) != 0 && (b & BStatus.DOWN) == 0;
    for (BControlPoint p : collect(this, BControlPoint.class, new ArrayList<BControlPoint>()))
    {
      if (!p.isRunning()) continue;
      // writable proxies write again when the device comes back, if their tuning policy says so
      if (up && p.getProxyExt() instanceof BProxyExt && ((BProxyExt)p.getProxyExt()).getTuningPolicy().getWriteOnUp()) p.getProxyExt().writablePointActionInvoked();
      p.execute();
    }
  }

  public void started() throws Exception { updateStatus(); }

  public void changed(Property p, Context cx) { if (p == enabled && isRunning()) updateStatus(); }

  static List<BDevice> devicesUnder(BComponent c) { return collect(c, BDevice.class, new ArrayList<BDevice>()); }

  private static <T> List<T> collect(BComponent c, Class<T> cls, List<T> into)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (cls.isInstance(k)) into.add(cls.cast(k));
      else collect(k, cls, into);
    }
    return into;
  }

  private volatile boolean down;

  public static final Type TYPE = Sys.loadType(BDevice.class);
  public Type getType() { return TYPE; }
}
