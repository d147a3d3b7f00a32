/* Stand-in for Niagara's javax.baja.ui.BWidgetShell: the top of a widget tree (a window). */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidgetShell extends BWidget
{
  public static final Type TYPE = Sys.loadType(BWidgetShell.class);
  public Type getType() { return TYPE; }
}
