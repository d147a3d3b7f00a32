/* Stand-in for Niagara's com.tridium.bacnetws.BBacnetWsDevice. */
package com.tridium.bacnetws;

public class BBacnetWsDevice extends javax.baja.driver.BDevice
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetWsDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
