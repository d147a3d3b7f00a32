/* Stand-in for Niagara's javax.baja.job.BJob: work that runs on its own thread under the station's job service, with state, progress and log. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }

  /** Percent done, 0 to 100. */
  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getProgress() { return getInt(progress); }

  public static final Type TYPE = Sys.loadType(BJob.class);
  public Type getType() { return TYPE; }

  /** Adds the job under the station's job service and starts it; returns the job's ord. */
  public BOrd submit(Context cx) { return BJobService.getService().submit(this, cx); }

  /** The job's work, run on the job's thread. */
  protected abstract void doRun(Context cx) throws Exception;

  /** Runs the work; a job that does not say how it ended ends in success (canceled if it was asked to cancel). */
  final void execute(Context cx)
  {
    try
    {
      doRun(cx);
      if (!getJobState().isComplete()) complete(isCanceling() ? BJobState.canceled : BJobState.success);
    }
    catch (JobCancelException e)
    {
      if (!getJobState().isComplete()) canceled();
    }
    catch (Throwable e)
    {
      log().failed(e.toString());
      if (!getJobState().isComplete()) complete(BJobState.failed);
    }
  }

  public JobLog log() { return log; }

  public void progress(int percent) { setInt(progress, Math.max(0, Math.min(100, percent)), null); }

  /** Tells that the job is still alive; the stand-in has no watchdog that would time a job out. */
  public void heartbeat() { }

  /** Asks a running job to stop: its state becomes canceling, which its work sees through isCanceling(). */
  public void cancel()
  {
    if (getJobState() == BJobState.running) setState(BJobState.canceling);
  }

  public boolean isCanceling() { return getJobState() == BJobState.canceling; }

  public void canceled() { complete(BJobState.canceled); }

  /** Sets the final state: canceled, success or failed. */
  public void complete(BJobState state)
  {
    if (!state.isComplete()) throw new IllegalArgumentException("not a final state: " + state);
    if (state == BJobState.success) progress(100);
    setState(state);
  }

  /** Cancels the job if it still runs and takes it out of the job service. */
  public void dispose()
  {
    cancel();
    BComplex parent = getParent();
    if (parent != null) parent.remove(getPropertyInParent());
  }

  final void setState(BJobState state) { set(jobState, state, null); }

  private final JobLog log = new JobLog();
}
