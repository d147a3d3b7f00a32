package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;

import javax.baja.agent.AgentList;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * modified class from lonPointDeviceExt
 */

public class BBcpLonPointDeviceExt extends BLonPointDeviceExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    
  /**
   * Slot for the <code>createPoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#createPoints(com.teltezo.v3.ax.server.devices.BCreatePointsParameters parameter)
   */
  public static final Action createPoints = newAction(0,BCreatePointsParameters.makeNoLog(),null);
  
  /**
   * Invoke the <code>createPoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#createPoints
   */
  public void createPoints(BCreatePointsParameters parameter) { invoke(createPoints, parameter, null); }
    
  /**
   * Slot for the <code>updatePoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#updatePoints()
   */
  public static final Action updatePoints = newAction(4,null);
  
  /**
   * Invoke the <code>updatePoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#updatePoints
   */
  public void updatePoints() { invoke(updatePoints, null, null); }
  
  /**
   * Slot for the <code>verifyPoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#verifyPoints()
   */
  public static final Action verifyPoints = newAction(4,null);
  
  /**
   * Invoke the <code>verifyPoints</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonPointDeviceExt#verifyPoints
   */
  public void verifyPoints() { invoke(verifyPoints, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonPointDeviceExt.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public AgentList getAgents(Context cx)
    {
        AgentList result = super.getAgents(cx);
        result.remove("lonworks:LonPointManager");
        result.add("bcsv3:BcpLonPointManager");
        return result;
    }

    /**
     * All three point actions delegate to the device's BCP parameters. The parent device must be a
     * BBcpLonworksDevice, or the cast throws ClassCastException.
     */
    public void doCreatePoints(BCreatePointsParameters parameters)
    {
        ((BBcpLonworksDevice)getDevice()).getBcpParameters().doCreatePoints(parameters);
    }

    public void doUpdatePoints()
    {
        ((BBcpLonworksDevice)getDevice()).getBcpParameters().doUpdatePoints();
    }

    public void doVerifyPoints()
    {
        ((BBcpLonworksDevice)getDevice()).getBcpParameters().doVerifyPoints();
    }

}
