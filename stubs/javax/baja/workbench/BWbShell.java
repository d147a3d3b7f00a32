/* Stand-in for Niagara's javax.baja.workbench.BWbShell: the workbench window; it keeps the ord the user is at. */
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetShell;

public class BWbShell extends BWidgetShell
{
  public BOrd getActiveOrd() { return activeOrd; }

  /** Goes to ord: it becomes the active ord. */
  public void hyperlink(BOrd ord) { activeOrd = ord; }

  /** Busy cursor on and off; nothing to show here. */
  public void enterBusy() { }
  public void exitBusy() { }

  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }

  volatile BOrd activeOrd;
}
