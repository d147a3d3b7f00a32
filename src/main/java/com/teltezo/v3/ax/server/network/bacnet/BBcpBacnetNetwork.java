/*
 * Runs a BACnet network that, on each start, makes sure a tuning policy named "BcpPolicy" exists
 * and is brought up to date. For as long as the network runs, it also keeps schedule listeners
 * registered with BcpConnectionListeners. They are registered once the station reaches steady
 * state: from atSteadyState, or from descendantsStarted for a network started after that point.
 * stopped removes them again. The agent list hides the standard device manager.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetNetwork extends BBacnetNetwork
{

  public void started()
    throws Exception
  {
    super.started();    
    BBcpService.checkAdded();

    // add bcp to the tuning policies 
    BBacnetTuningPolicy policy = (BBacnetTuningPolicy) getTuningPolicies().get("BcpPolicy");
    // A missing slot means a fresh BBcpBacnetTuningPolicy is added under the same name, so later
    // starts find and reuse it.
    if (policy == null)
    {  
      // add a Bcp policy to the network tuning policy slot
      policy = new BBcpBacnetTuningPolicy();
      getTuningPolicies().add("BcpPolicy", policy);
    }
    // Runs for a found policy and a newly added one alike, so an existing policy is brought up to
    // date on every start.
    BcpBacnetUtil.updateTuningPolicy(policy);  
  }
  
  /**
   * @see javax.baja.sys.BComponent#descendantsStarted()
   */
  public void descendantsStarted()
    throws Exception
  {
    // Call super
    super.descendantsStarted();
    
    // when started after steady state, register here;
    // otherwise atSteadyState registers the listeners
      if(Sys.atSteadyState())
        registerScheduleListeners();
  }

  /**
   * @see javax.baja.sys.BComponent#atSteadyState()
   */
  public void atSteadyState()
    throws Exception
  {
    // Call super
    super.atSteadyState();
    // Covers a network started before steady state, where descendantsStarted did not register, so
    // each path registers once.
    registerScheduleListeners();
  }
  
  /**
   * @see javax.baja.sys.BComponent#stopped()
   */
  public void stopped()
    throws Exception
  {
    // Unregister schedule listeners
    unregisterScheduleListeners();
    
    // Call super
    super.stopped();
  }  
  
  public static void registerScheduleListeners() 
    throws BcpException
  {
    int[] supportedVendors = BBcpService.getBacnetSettingsInstance().getSupportedVendorIds();
    // Each vendor id gets two listeners named "bac_" plus the id, one with 18 and one with 30. For
    // example, ids {5, 7} give bac_5/18, bac_5/30, bac_7/18 and bac_7/30. An empty array registers
    // nothing.
    for(int idx = 0; idx < supportedVendors.length; idx++)
    {
      BcpConnectionListeners.getInstance().addBacnetListener(null, 
          "bac_" + supportedVendors[idx], 
          18, 
          supportedVendors[idx], 
          0);
      
      BcpConnectionListeners.getInstance().addBacnetListener(null, 
          "bac_" + supportedVendors[idx], 
          30, 
          supportedVendors[idx], 
          0);
    }
  }
  
  public static void unregisterScheduleListeners()
    throws BcpException
  {
    // The ids are read again here rather than kept, so a pair is only removed if its vendor id is
    // still in the settings list.
    int[] supportedVendors = BBcpService.getBacnetSettingsInstance().getSupportedVendorIds();
    for(int idx = 0; idx < supportedVendors.length; idx++)
    {
      // Removal uses the same name, number and vendor id as registration, so the pair added for
      // each id is the pair removed.
      BcpConnectionListeners.getInstance().removeBacnetListener(
          "bac_" + supportedVendors[idx], 
          18,
          supportedVendors[idx]);
      
      BcpConnectionListeners.getInstance().removeBacnetListener(
          "bac_" + supportedVendors[idx], 
          30,
          supportedVendors[idx]);
    }
  }
  
  
  /**
   * @see javax.baja.sys.BComponent#isParentLegal(javax.baja.sys.BComponent)
   */
  public boolean isParentLegal(BComponent c)
  {
    // check module compatibility
    BcpBacnetUtil.checkBacnetModuleCompatible();
    
    // call super
    return super.isParentLegal(c);
  }
    
  // Hide the standard BACnet device manager
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    agents.remove("bacnet:BacnetDeviceManager");
    return agents;
  }

  //////////////////////////////////////////////////////////////
  // Class
  //////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetNetwork.class);

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Zero arg constructor.
   */
  public BBcpBacnetNetwork()
  {
  }
}
