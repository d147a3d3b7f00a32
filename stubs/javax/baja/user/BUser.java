/* Stand-in for Niagara's javax.baja.user.BUser: a station user; its slot name in the user service is the user name. */
package javax.baja.user;

import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Property fullName = newProperty(0, "", null);
  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** Kept as a PBKDF2 hash: set it with setPassword(BPassword.make(clearText)). */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  /** What the user may do, on every component. */
  public static final Property permissions = newProperty(0, BPermissions.none, null);
  public BPermissions getPermissions() { return (BPermissions)get(permissions); }
  public void setPermissions(BPermissions v) { set(permissions, v, null); }

  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }

  public String getUsername() { return SlotPath.unescape(getName()); }

  /** What this user may do on the component: the user's permissions, the same on every component. */
  public BPermissions getPermissionsFor(BComponent c) { return getPermissions(); }

  /** Hooks told of a login attempt; the service audits it, the user keeps nothing more. */
  public void authenticateOk(BUserService service) { }
  public void authenticateFailed(BUserService service) { }
}
