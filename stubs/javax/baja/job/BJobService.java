/* Stand-in for Niagara's javax.baja.job.BJobService. */
package javax.baja.job;

public class BJobService extends javax.baja.sys.BAbstractService
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BJobService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
