/* Stand-in for Niagara's javax.baja.schedule.BCustomSchedule. */
package javax.baja.schedule;

public class BCustomSchedule extends BCompositeSchedule
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCustomSchedule.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
