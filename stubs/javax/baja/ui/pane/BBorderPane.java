/* Stand-in for Niagara's javax.baja.ui.pane.BBorderPane: one child widget inside a border and margins. */
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public BBorderPane(BWidget content) { setContent(content); }
  /**
   * Padding, border and margins are dropped here; Niagara's pane keeps them.
   */
  public BBorderPane(BWidget content, BInsets padding) { this(content); }
  public BBorderPane(BWidget content, BBorder border, BInsets padding) { this(content); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { this(content); }

  public void setContent(BWidget w) { setChildWidget("content", w); }

  public void setFill(BBrush fill) { }

  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }
}
