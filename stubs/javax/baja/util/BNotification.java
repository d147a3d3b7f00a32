/* Stand-in for Niagara's javax.baja.util.BNotification: a message raised to the users of a station; here it is logged and kept for the clients that ask. */
package javax.baja.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNotification extends BStruct
{
  public static final Type TYPE = Sys.loadType(BNotification.class);
  public Type getType() { return TYPE; }

  /**
   * Hands the notification to the connected clients: the log, the list of raised notifications, and each open
   * workbench window, where the handler agent registered on the notification's type shows a copy of it.
   */
  public void raise(boolean persistent)
  {
    StringBuilder sb = new StringBuilder(getType().toString());
    for (Property p : getPropertiesArray()) sb.append(' ').append(p.getName()).append('=').append(get(p));
    log.info(sb.toString());
    synchronized (raised)
    {
      raised.add(this);
      if (raised.size() > 100) raised.remove(0);
    }
    for (javax.baja.workbench.BWbShell shell : javax.baja.workbench.BWbShell.getOpenShells())
    {
      for (String spec : getAgents(null).list())
      {
        try
        {
          Type t = Sys.getType(spec);
          if (!t.is(javax.baja.workbench.util.BNotificationHandler.TYPE)) continue;
          ((javax.baja.workbench.util.BNotificationHandler)t.getInstance()).handle(shell, (BNotification)newCopy(), null);
          break;
        }
        catch (RuntimeException e) { log.warning("notification handler " + spec + ": " + e); }
      }
    }
  }

  /** Notifications raised so far, oldest first (at most the last 100). */
  public static List<BNotification> getRaised()
  {
    synchronized (raised) { return Collections.unmodifiableList(new ArrayList<>(raised)); }
  }

  private static final List<BNotification> raised = new ArrayList<>();
  private static final Logger log = Logger.getLogger("notification");
}
