/* Stand-in for Niagara's javax.baja.sys.BAbstractService: a service with enabled, status and fault cause. */
package javax.baja.sys;

import javax.baja.status.BStatus;

public abstract class BAbstractService extends BComponent implements BIService
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);
  public Type getType() { return TYPE; }

  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  public void serviceStarted() throws Exception { }
  public void serviceStopped() throws Exception { }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled) updateStatus();
  }

  /** Status from the enabled flag and the fault cause. */
  public void updateStatus()
  {
    if (!getEnabled()) setStatus(BStatus.disabled);
    else setStatus(getFaultCause().isEmpty() ? BStatus.ok : BStatus.fault);
  }

  public void configOk()
  {
    setFaultCause("");
    updateStatus();
  }

  public void configFail(String cause)
  {
    setFaultCause(cause == null ? "" : cause);
    updateStatus();
  }
}
