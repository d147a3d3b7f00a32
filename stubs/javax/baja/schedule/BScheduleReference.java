/* Stand-in for Niagara's javax.baja.schedule.BScheduleReference. */
package javax.baja.schedule;

public class BScheduleReference extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScheduleReference.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
