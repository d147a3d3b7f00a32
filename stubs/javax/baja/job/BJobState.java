/* Stand-in for Niagara's javax.baja.job.BJobState. */
package javax.baja.job;

public final class BJobState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BJobState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BJobState(int o) { super(o); }
}
