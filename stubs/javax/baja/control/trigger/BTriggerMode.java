/* Stand-in for Niagara's javax.baja.control.trigger.BTriggerMode: when a time trigger fires. */
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTriggerMode extends BStruct
{
  /** The next firing time after now (millis), or -1 for never. */
  abstract long next(long now);

  public static final Type TYPE = Sys.loadType(BTriggerMode.class);
  public Type getType() { return TYPE; }
}
