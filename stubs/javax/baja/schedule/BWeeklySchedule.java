/* Stand-in for Niagara's javax.baja.schedule.BWeeklySchedule. */
package javax.baja.schedule;

public class BWeeklySchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BWeeklySchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
