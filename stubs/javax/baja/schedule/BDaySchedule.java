/* Stand-in for Niagara's javax.baja.schedule.BDaySchedule. */
package javax.baja.schedule;

public class BDaySchedule extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDaySchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
