/* Stand-in for Niagara's javax.baja.workbench.BWbShell: the workbench window; it keeps the ord the user is at. */
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetShell;

public class BWbShell extends BWidgetShell
{
  /** A new workbench window: it is connected to the station and gets its notifications. */
  public BWbShell()
  {
    synchronized (OPEN) { OPEN.add(new java.lang.ref.WeakReference<>(this)); }
  }

  /** The workbench windows still open. */
  public static BWbShell[] getOpenShells()
  {
    java.util.List<BWbShell> l = new java.util.ArrayList<>();
    synchronized (OPEN)
    {
      for (java.util.Iterator<java.lang.ref.WeakReference<BWbShell>> i = OPEN.iterator(); i.hasNext(); )
      {
        BWbShell s = i.next().get();
        if (s == null) i.remove(); else l.add(s);
      }
    }
    return l.toArray(new BWbShell[0]);
  }

  private static final java.util.List<java.lang.ref.WeakReference<BWbShell>> OPEN = new java.util.ArrayList<>();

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
