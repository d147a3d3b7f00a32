/* Stand-in for Niagara's javax.baja.ui.pane.BConstrainedPane: one child widget with size limits. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BConstrainedPane extends BWidget
{
  public void setContent(BWidget w) { setChildWidget("content", w); }

  public void setMinHeight(double h) { }
  public void setMaxHeight(double h) { }

  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);
  public Type getType() { return TYPE; }
}
