/* Stand-in for Niagara's javax.baja.schedule.BNumericSchedule. */
package javax.baja.schedule;

public class BNumericSchedule extends BWeeklySchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNumericSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
