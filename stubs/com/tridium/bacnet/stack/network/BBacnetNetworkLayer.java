/* Stand-in for Niagara's com.tridium.bacnet.stack.network.BBacnetNetworkLayer. */
package com.tridium.bacnet.stack.network;

public class BBacnetNetworkLayer extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetNetworkLayer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
