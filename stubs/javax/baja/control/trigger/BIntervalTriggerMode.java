/* Stand-in for Niagara's javax.baja.control.trigger.BIntervalTriggerMode. */
package javax.baja.control.trigger;

public class BIntervalTriggerMode extends BTriggerMode
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BIntervalTriggerMode.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
