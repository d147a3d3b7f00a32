/* Stand-in for Niagara's javax.baja.job.BSimpleJob. */
package javax.baja.job;

public abstract class BSimpleJob extends BJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BSimpleJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
