/*
 * A BACnet device folder that removes three device manager agents from the inherited agent list:
 * the Bcp, the standard BACnet and the BACnet/WS ones. Everything else comes from
 * BBacnetDeviceFolder.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetWsDeviceFolder extends BBacnetDeviceFolder
{
  

  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // Each call removes one agent by its type spec. Unlike BBcpBacnetDeviceFolder, this folder
    // also hides the Bcp manager, so none of the three managers is offered here.
    agents.remove("bcsv3:BcpBacnetDeviceManager");
    agents.remove("bacnet:BacnetDeviceManager");
    agents.remove("bacnetws:BacnetWsDeviceManager");
    return agents;
  }

  //////////////////////////////////////////////////////////////
  // Class
  //////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetWsDeviceFolder.class);

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Zero arg constructor.
   */
  public BBcpBacnetWsDeviceFolder()
  {
  }
}
