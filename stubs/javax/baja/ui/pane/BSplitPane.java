/* Stand-in for Niagara's javax.baja.ui.pane.BSplitPane: two child widgets beside each other with a divider. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BSplitPane extends BWidget
{
  public void setWidget1(BWidget w) { setChildWidget("widget1", w); }
  public void setWidget2(BWidget w) { setChildWidget("widget2", w); }

  public void setMoveableDivider(boolean b) { }
  public void setDividerPosition(double percent) { }
  public void setDividerWidth(double w) { }

  public static final Type TYPE = Sys.loadType(BSplitPane.class);
  public Type getType() { return TYPE; }
}
