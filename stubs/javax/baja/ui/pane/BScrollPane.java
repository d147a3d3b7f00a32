/* Stand-in for Niagara's javax.baja.ui.pane.BScrollPane: one child widget in a scrolled viewport. */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane extends BWidget
{
  public BScrollPane(BWidget content) { setChildWidget("content", content); }

  /**
   * Policies and background are ignored here; Niagara's pane applies them.
   */
  public void setHpolicy(BScrollBarPolicy p) { }
  public void setVpolicy(BScrollBarPolicy p) { }
  public void setViewportBackground(BBrush b) { }

  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }
}
