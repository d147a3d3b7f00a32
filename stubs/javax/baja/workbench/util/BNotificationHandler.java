/* Stand-in for Niagara's javax.baja.workbench.util.BNotificationHandler: shows a station notification in the workbench
   (its "message" slot, as a message dialog). */
package javax.baja.workbench.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;

public class BNotificationHandler extends BObject
{
  public void handle(BWbShell shell, BNotification notification, Context cx)
  {
    BValue msg = notification.get("message");
    BDialog.message(shell, msg != null ? msg.toString() : notification.toString());
  }

  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
  public Type getType() { return TYPE; }
}
