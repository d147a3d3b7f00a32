/* Stand-in for Niagara's javax.baja.ui.BSubMenuItem: a menu item that opens a sub menu. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem extends BMenuItem
{
  public BSubMenuItem(String label, BMenu menu) { setChildWidget("menu", menu); }

  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);
  public Type getType() { return TYPE; }
}
