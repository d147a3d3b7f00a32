/* Stand-in for Niagara's javax.baja.ui.BActionMenuItem: a menu item that runs its command. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem extends BMenuItem
{
  public BActionMenuItem(Command command) { super(command); }

  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
  public Type getType() { return TYPE; }
}
