/* Stand-in for Niagara's javax.baja.schedule.BCompositeSchedule. */
package javax.baja.schedule;

public class BCompositeSchedule extends BAbstractSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCompositeSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
