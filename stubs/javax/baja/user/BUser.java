/* Stand-in for Niagara's javax.baja.user.BUser: a station user. */
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }

  /** What this user may do on the component. */
  public BPermissions getPermissionsFor(BComponent c) { return BPermissions.all; }
}
