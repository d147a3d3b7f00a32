/* Stand-in for Niagara's javax.baja.job.BJobService: holds the submitted jobs as children and runs each on its own thread. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BJobService.class);
  public Type getType() { return TYPE; }

  public static BJobService getService() { return (BJobService)Sys.getService(TYPE); }

  /** Adds the job as a child (which gives it a handle), marks it running and runs it on a new thread; returns its ord. */
  public BOrd submit(final BJob job, final Context cx)
  {
    if (job.getParent() != null) throw new IllegalStateException("job already submitted: " + job.getName());
    add(null, job, Flags.TRANSIENT, cx);
    job.setState(BJobState.running);
    Thread t = new Thread(new Runnable() { public void run() { job.execute(cx); } }, "job:" + job.getName());
    t.setDaemon(true);
    t.start();
    return job.getAbsoluteOrd();
  }

  public BOrd submitAction(BJob job) { return submit(job, null); }
}
