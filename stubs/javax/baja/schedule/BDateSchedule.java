/* Stand-in for Niagara's javax.baja.schedule.BDateSchedule. */
package javax.baja.schedule;

public class BDateSchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDateSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
