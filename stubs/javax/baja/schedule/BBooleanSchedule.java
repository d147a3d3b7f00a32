/* Stand-in for Niagara's javax.baja.schedule.BBooleanSchedule. */
package javax.baja.schedule;

public class BBooleanSchedule extends BWeeklySchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBooleanSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
