/* Stand-in for Niagara's javax.baja.schedule.BDailySchedule. */
package javax.baja.schedule;

public class BDailySchedule extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDailySchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
