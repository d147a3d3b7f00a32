/* Stand-in for Niagara's javax.baja.schedule.BDateRangeSchedule. */
package javax.baja.schedule;

public class BDateRangeSchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDateRangeSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
