/* Stand-in for Niagara's javax.baja.agent.AgentInfo: a view or other agent registered on a type. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;

public interface AgentInfo
{
  TypeInfo getAgentType();
  String getAgentId();
  /** The application the agent belongs to, or null for agents of no application. */
  String getAppName();
}
