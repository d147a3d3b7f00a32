/* Stand-in for Niagara's javax.baja.schedule.BWeekSchedule. */
package javax.baja.schedule;

public class BWeekSchedule extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BWeekSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
