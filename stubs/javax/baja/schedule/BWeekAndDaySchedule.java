/* Stand-in for Niagara's javax.baja.schedule.BWeekAndDaySchedule. */
package javax.baja.schedule;

public class BWeekAndDaySchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BWeekAndDaySchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
