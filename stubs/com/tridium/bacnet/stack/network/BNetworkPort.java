/* Stand-in for Niagara's com.tridium.bacnet.stack.network.BNetworkPort. */
package com.tridium.bacnet.stack.network;

public class BNetworkPort extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNetworkPort.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
