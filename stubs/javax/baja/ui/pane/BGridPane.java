/* Stand-in for Niagara's javax.baja.ui.pane.BGridPane: child widgets (its slots, added in order) in a grid of columns. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BWidget
{
  public BGridPane() { this(1); }
  public BGridPane(int columns) { }

  public void setColumnGap(double gap) { }
  public void setRowGap(double gap) { }
  public void setUniformColumnWidth(boolean b) { }
  public void setColumnAlign(BHalign a) { }
  public void setRowAlign(BValign a) { }

  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }
}
