/* Stand-in for Niagara's javax.baja.ui.list.BList: a list of items with one selected item (index -1: none). */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public void addItem(Object item) { items.add(item); }

  public int getSelectedIndex() { return selected; }
  public void setSelectedIndex(int index) { selected = index >= 0 && index < items.size() ? index : -1; }

  public Object getSelectedItem() { return selected < 0 ? null : items.get(selected); }

  /** Selects the item equal to the one given; an unknown item leaves the selection as it is. */
  public void setSelectedItem(Object item)
  {
    int i = items.indexOf(item);
    if (i >= 0) selected = i;
  }

  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }

  private final List<Object> items = new ArrayList<>();
  private int selected = -1;
}
