/* Stand-in for Niagara's com.tridium.bacnetws.BBacnetWsNetwork. */
package com.tridium.bacnetws;

public class BBacnetWsNetwork extends javax.baja.driver.BDeviceNetwork
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetWsNetwork.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
