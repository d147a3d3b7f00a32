/* Stand-in for Niagara's javax.baja.job.BJob. */
package javax.baja.job;

public abstract class BJob extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
