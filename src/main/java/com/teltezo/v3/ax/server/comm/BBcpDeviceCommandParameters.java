package com.teltezo.v3.ax.server.comm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct holding a device command id and its argument.
 *  
 */
public class BBcpDeviceCommandParameters extends BStruct {
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "commandId"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the commandId property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#getCommandId
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#setCommandId
   */
  public static final Property commandId = newProperty(0, 0, null);
  
  /**
   * Get the commandId property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#commandId
   */
  public int getCommandId() { return getInt(commandId); }
  
  /**
   * Set the commandId property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#commandId
   */
  public void setCommandId(int v) { setInt(commandId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "commandArg"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the commandArg property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#getCommandArg
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#setCommandArg
   */
  public static final Property commandArg = newProperty(0, "", null);
  
  /**
   * Get the commandArg property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#commandArg
   */
  public String getCommandArg() { return getString(commandArg); }
  
  /**
   * Set the commandArg property.
   * @see com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters#commandArg
   */
  public void setCommandArg(String v) { setString(commandArg, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
 
  public Type getType() { return TYPE; }
  
  /**
   * getType returns this type. The struct has two properties: commandId, defaulting to 0, and
   * commandArg, defaulting to an empty string.
   */
  public static final Type TYPE = Sys.loadType(BBcpDeviceCommandParameters.class);
  
  /* ------------ END BAJA AUTO GENERATED CODE ------------ */

  public static BBcpDeviceCommandParameters DEFAULT = new BBcpDeviceCommandParameters();

}
