/* Stand-in for Niagara's javax.baja.job.BSimpleJob: a job whose work is its run(Context) method. */
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
  public Type getType() { return TYPE; }

  public abstract void run(Context cx) throws Exception;

  protected void doRun(Context cx) throws Exception { run(cx); }
}
