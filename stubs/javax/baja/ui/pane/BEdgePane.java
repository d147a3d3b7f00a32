/* Stand-in for Niagara's javax.baja.ui.pane.BEdgePane: top, bottom, left, right and center child widgets. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public BEdgePane() { }

  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    setTop(top);
    setBottom(bottom);
    setLeft(left);
    setRight(right);
    setCenter(center);
  }

  public void setTop(BWidget w) { setChildWidget("top", w); }
  public void setBottom(BWidget w) { setChildWidget("bottom", w); }
  public void setLeft(BWidget w) { setChildWidget("left", w); }
  public void setRight(BWidget w) { setChildWidget("right", w); }
  public void setCenter(BWidget w) { setChildWidget("center", w); }

  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }
}
