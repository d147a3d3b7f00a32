/* Stand-in for Niagara's javax.baja.control.trigger.BManualTriggerMode: never fires by itself. */
package javax.baja.control.trigger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BManualTriggerMode extends BTriggerMode
{
  public static BManualTriggerMode make() { return new BManualTriggerMode(); }

  long next(long now) { return -1; }

  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
  public Type getType() { return TYPE; }
}
