/* Stand-in for Niagara's javax.baja.schedule.BCalendarSchedule. */
package javax.baja.schedule;

public class BCalendarSchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCalendarSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
