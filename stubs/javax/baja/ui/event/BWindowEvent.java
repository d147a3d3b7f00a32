/* Stand-in for Niagara's javax.baja.ui.event.BWindowEvent: an event on a window, e.g. closing. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWindowEvent extends BValue
{
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
  public Type getType() { return TYPE; }
}
