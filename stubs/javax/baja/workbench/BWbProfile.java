/* Stand-in for Niagara's javax.baja.workbench.BWbProfile: decides which views the workbench offers. */
package javax.baja.workbench;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbProfile extends BObject
{
  public BWbProfile(BWbShell shell) { }

  public String getAppName() { return ""; }

  /** Whether the view (agent) is offered on the object; every view is, unless a profile says otherwise. */
  public boolean hasView(BObject object, AgentInfo agentInfo) { return true; }

  public static final Type TYPE = Sys.loadType(BWbProfile.class);
  public Type getType() { return TYPE; }
}
