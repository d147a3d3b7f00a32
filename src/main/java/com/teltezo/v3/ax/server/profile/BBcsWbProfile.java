package com.teltezo.v3.ax.server.profile;

import javax.baja.agent.AgentInfo;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

  /**
   *  BBcsWbProfile
   *  This file is used to define specific profile features for BCS
   *  applications.
   *  1. Remove the Lon Device Manager on lonworks network nodes when a
   *     non-BCS application is loaded in Wb.
   */
public class BBcsWbProfile
  extends javax.baja.workbench.BWbProfile
{
  public static final Type TYPE = Sys.loadType(BBcsWbProfile.class);

  public  BBcsWbProfile(BWbShell shell)
  {
    super(shell);
  }

  public Type getType()
  {
    return TYPE;
  }

  /**
   *  BBcsWbProfile.getAppName
   *  For BCS applications, app name must be set to "bcsApp"
   *
   *  @return  String
   */
  public String getAppName()
  {
    // hasView() compares the agent's app name with this value, so changing it changes which agents
    // get hidden.
    return "bcsApp";
  }

  public boolean hasView(BObject object, AgentInfo agentInfo)
  {
    boolean hasView = true;

    // If target object is LonworksNetwork
    //
    if (object instanceof BLonNetwork)
    {
      // If the current application is not bcsApp
      //
      if (!getAppName().equals(agentInfo.getAppName()))
      {
        // Only this agent is hidden, and only on a LonWorks network under another app. Every other
        // agent, and every agent under bcsApp, keeps its view.
        if (agentInfo.getAgentId().equals("lonworks:LonDeviceManager"))
        {
          // Now we know that the Lon Device Manager is being
          // loaded on a lonworks network while a non-BCS
          // application is run locally.
          // Disable the agent!
          hasView = false;
        }
      }
    }
    return hasView;
  }

  }
