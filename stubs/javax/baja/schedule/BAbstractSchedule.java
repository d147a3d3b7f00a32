/* Stand-in for Niagara's javax.baja.schedule.BAbstractSchedule. */
package javax.baja.schedule;

public abstract class BAbstractSchedule extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAbstractSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
