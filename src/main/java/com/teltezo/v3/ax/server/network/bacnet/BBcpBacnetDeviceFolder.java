/*
 * A BACnet device folder that offers the agent list inherited from BBacnetDeviceFolder, minus the
 * standard BACnet device manager, and otherwise behaves like its superclass.
 */
package com.teltezo.v3.ax.server.network.bacnet;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpBacnetDeviceFolder extends BBacnetDeviceFolder
{
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // The agent is removed by its type spec string, so only the standard manager drops out of the
    // views offered for this folder and every other inherited agent stays.
    agents.remove("bacnet:BacnetDeviceManager");
    return agents;
  }

  //////////////////////////////////////////////////////////////
  // Class
  //////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpBacnetDeviceFolder.class);

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Zero arg constructor.
   */
  public BBcpBacnetDeviceFolder()
  {
  }
}
