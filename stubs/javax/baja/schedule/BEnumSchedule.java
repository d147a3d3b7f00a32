/* Stand-in for Niagara's javax.baja.schedule.BEnumSchedule. */
package javax.baja.schedule;

public class BEnumSchedule extends BWeeklySchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BEnumSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
