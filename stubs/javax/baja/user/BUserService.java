/* Stand-in for Niagara's javax.baja.user.BUserService: the station's users are its BUser children, found by name. */
package javax.baja.user;

import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BUserService.class);
  public Type getType() { return TYPE; }

  public static BUserService getService() { return (BUserService)Sys.getService(TYPE); }

  /** The user of that name, or null. */
  public BUser getUser(String name)
  {
    if (name == null || name.isEmpty()) return null;
    BValue v = get(SlotPath.escape(name));
    return v instanceof BUser ? (BUser)v : null;
  }

  public boolean canLogin(BUser user) { return user != null && user.getParent() == this && user.getEnabled(); }

  public void auditLoginAttempt(boolean success, BUser user, String cause)
  {
    String who = user == null ? "?" : user.getUsername();
    log.info("login " + (success ? "ok" : "failed") + " for " + who + (cause == null ? "" : ": " + cause));
  }

  private static final Logger log = Logger.getLogger("baja.user");
}
