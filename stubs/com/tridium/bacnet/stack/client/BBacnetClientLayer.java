/* Stand-in for Niagara's com.tridium.bacnet.stack.client.BBacnetClientLayer. */
package com.tridium.bacnet.stack.client;

public class BBacnetClientLayer extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetClientLayer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
