package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnetws.BBacnetWsNetwork;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetWsNetwork is the Bcp variant of the
 * bacnet/ws network.
 */
public class BBcpBacnetWsNetwork extends BBacnetWsNetwork
{

  public void started()
    throws Exception
  {
    // The base network starts before the policy is looked up.
    super.started();

    // add or update the Bcp tuning policy
    BBacnetTuningPolicy policy = (BBacnetTuningPolicy)getTuningPolicies().get("BcpPolicy");
    // As in BBcpBacnetNetwork, a newly created policy is updated as well as an existing one.
    if ( policy == null)
    {
      policy = new BBcpBacnetTuningPolicy();
      getTuningPolicies().add("BcpPolicy", policy);
    }
    BcpBacnetUtil.updateTuningPolicy(policy);
  }
  
  public boolean isParentLegal(BComponent c)
  {
    // check module compatibility
    BcpBacnetUtil.checkBacnetModuleCompatible();
    
    // call super
    return super.isParentLegal(c);
  }
  
  public AgentList getAgents(Context cx)
  {
    // Hides the same three device managers as BBcpBacnetWsDeviceFolder.
    AgentList agents = super.getAgents(cx);
    agents.remove("bcsv3:BcpBacnetDeviceManager");
    agents.remove("bacnet:BacnetDeviceManager");
    agents.remove("bacnetws:BacnetWsDeviceManager");
    return agents;
  }

  //////////////////////////////////////////////////////////////
  // Class
  //////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetWsNetwork.class);

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Zero arg constructor.
   */
  public BBcpBacnetWsNetwork()
  {
  }
}
