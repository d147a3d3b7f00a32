/* Stand-in for Niagara's javax.baja.ui.BMenu: a menu whose items are its slots, in slot order. */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget
{
  /** Adds an item for the command; the name is escaped into a slot name. */
  public Property add(String name, Command command)
  {
    return add(name == null ? null : SlotPath.escape(name), new BActionMenuItem(command));
  }

  public void reorderToTop(Property p)
  {
    List<Property> order = new ArrayList<>();
    order.add(p);
    for (Property q : getPropertiesArray()) if (q != p) order.add(q);
    reorder(order.toArray(new Property[0]));
  }

  public BMenuItem[] getMenuItems() { return getChildren(BMenuItem.class); }

  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }
}
