/* Stand-in for Niagara's javax.baja.control.trigger.BManualTriggerMode. */
package javax.baja.control.trigger;

public class BManualTriggerMode extends BTriggerMode
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BManualTriggerMode.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
