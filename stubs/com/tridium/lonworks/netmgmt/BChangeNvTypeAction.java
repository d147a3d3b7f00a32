/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BChangeNvTypeAction. */
package com.tridium.lonworks.netmgmt;

public class BChangeNvTypeAction extends javax.baja.sys.BAction
{
  public javax.baja.sys.BValue invoke(javax.baja.sys.BComponent target, javax.baja.sys.BValue arg) throws Exception { throw new UnsupportedOperationException(); }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BChangeNvTypeAction.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
