/* Stand-in for Niagara's javax.baja.control.trigger.BDailyTriggerMode. */
package javax.baja.control.trigger;

public class BDailyTriggerMode extends BTriggerMode
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDailyTriggerMode.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
