/* Stand-in for Niagara's javax.baja.workbench.web.BWbWebProfile: the profile of workbench views served to a browser. */
package javax.baja.workbench.web;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

public class BWbWebProfile extends BWbProfile
{
  public BWbWebProfile() { super(null); }
  public BWbWebProfile(BWbShell shell) { super(shell); }

  public static final Type TYPE = Sys.loadType(BWbWebProfile.class);
  public Type getType() { return TYPE; }
}
