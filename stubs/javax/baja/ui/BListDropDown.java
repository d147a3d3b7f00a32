/* Stand-in for Niagara's javax.baja.ui.BListDropDown: a drop-down over a BList; the selection is the list's. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  /**
   * Never fired by this stub; Niagara fires it when an item is chosen.
   */
  public static final Topic listActionPerformed = newTopic(0, null);

  public BListDropDown() { setChildWidget("list", new BList()); }

  public BList getList() { return (BList)getChildWidget("list"); }

  public Object getSelectedItem() { return getList().getSelectedItem(); }
  public int getSelectedIndex() { return getList().getSelectedIndex(); }
  public void setSelectedItem(Object item) { getList().setSelectedItem(item); }

  public void setDropDownEnabled(boolean b) { setEnabled(b); }

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }
}
