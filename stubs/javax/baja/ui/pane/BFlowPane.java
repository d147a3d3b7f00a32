/* Stand-in for Niagara's javax.baja.ui.pane.BFlowPane: child widgets (its slots) in a row. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BFlowPane extends BWidget
{
  public BFlowPane() { }
  public BFlowPane(BHalign halign) { }

  public static final Type TYPE = Sys.loadType(BFlowPane.class);
  public Type getType() { return TYPE; }
}
