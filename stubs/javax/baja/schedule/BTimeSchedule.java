/* Stand-in for Niagara's javax.baja.schedule.BTimeSchedule. */
package javax.baja.schedule;

public class BTimeSchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTimeSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
