/* Stand-in for Niagara's javax.baja.driver.util.BDescriptor: a job of a device extension (an import or export) run by its execute action, on its executionTime trigger or on demand, with state and status. */
package javax.baja.driver.util;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDevice;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

public abstract class BDescriptor extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property state = newProperty(Flags.READONLY | Flags.TRANSIENT, BDescriptorState.idle, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public static final Property lastAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailure = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Action execute = newAction(Flags.ASYNC, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }
  public BAbsTime getLastAttempt() { return (BAbsTime)get(lastAttempt); }
  public void setLastAttempt(BAbsTime v) { set(lastAttempt, v, null); }
  public String getFaultCause() { return getString(faultCause); }

  /** Runs the job (posted: see post). */
  public void execute() { invoke(execute, null, null); }

  /** The job itself; subclasses override. */
  public void doExecute() throws Exception { }

  /** execute runs on another thread (pending until it ends), unless the descriptor cannot run now or already runs. */
  public IFuture post(Action a, BValue arg, Context cx)
  {
    if (a != execute) return super.post(a, arg, cx);
    synchronized (this)
    {
      if (isUnoperational() || getState() != BDescriptorState.idle) return null;
      setState(BDescriptorState.pending);
    }
    Thread t = new Thread(() -> {
      try { doInvoke(a, arg, cx); }
      catch (Exception e) { executeFail(e); }
      finally { if (getState() != BDescriptorState.idle) setState(BDescriptorState.idle); }
    }, "execute:" + getName());
    t.setDaemon(true);
    t.start();
    return null;
  }

  public void executeInProgress()
  {
    setState(BDescriptorState.inProgress);
    setLastAttempt(BAbsTime.now());
  }

  public void executeOk()
  {
    set(lastSuccess, BAbsTime.now(), null);
    setString(faultCause, "", null);
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(String cause)
  {
    set(lastFailure, BAbsTime.now(), null);
    setString(faultCause, cause == null ? "failed" : cause, null);
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(Throwable e) { executeFail(String.valueOf(e)); }

  public BDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDevice)) p = p.getParent();
    return (BDevice)p;
  }

  /** The device extension (the component under the device) that holds this descriptor. */
  public BComponent getDeviceExt()
  {
    BComplex p = getParent();
    while (p != null && p.getParent() != null && !(p.getParent() instanceof BDevice)) p = p.getParent();
    return p instanceof BComponent ? (BComponent)p : null;
  }

  public boolean isDisabled() { return !getEnabled() || (getDevice() != null && getDevice().getStatus().isDisabled()); }
  public boolean isDown() { return getDevice() != null && getDevice().getStatus().isDown(); }
  public boolean isFault() { return !getFaultCause().isEmpty() || isFatalFault(); }
  /** Outside any device the descriptor can never run. */
  public boolean isFatalFault() { return getDevice() == null; }
  public boolean isUnoperational() { return isDisabled() || isDown() || isFatalFault(); }

  private void updateStatus()
  {
    int b = (isDisabled() ? BStatus.DISABLED : 0) | (isDown() ? BStatus.DOWN : 0) | (isFault() ? BStatus.FAULT : 0);
    if (b != getStatus().getBits()) set(status, BStatus.make(b), null);
  }

  public void started() throws Exception { updateStatus(); getExecutionTime().start(); }

  public void stopped() throws Exception { getExecutionTime().stop(); }

  public void changed(Property p, Context cx) { if (p == enabled && isRunning()) updateStatus(); }

  public static final Type TYPE = Sys.loadType(BDescriptor.class);
  public Type getType() { return TYPE; }
}
