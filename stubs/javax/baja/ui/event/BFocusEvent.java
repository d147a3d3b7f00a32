/* Stand-in for Niagara's javax.baja.ui.event.BFocusEvent: a widget gained or lost the focus. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFocusEvent extends BValue
{
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
  public Type getType() { return TYPE; }
}
