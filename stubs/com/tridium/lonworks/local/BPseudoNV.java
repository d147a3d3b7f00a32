/* Stand-in for Niagara's com.tridium.lonworks.local.BPseudoNV. */
package com.tridium.lonworks.local;

public class BPseudoNV extends javax.baja.lonworks.BNetworkVariable
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPseudoNV.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
