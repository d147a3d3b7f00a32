/* Stand-in for Niagara's com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer. */
package com.tridium.bacnet.stack.link.mstp;

public class BBacnetMstpLinkLayer extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetMstpLinkLayer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
