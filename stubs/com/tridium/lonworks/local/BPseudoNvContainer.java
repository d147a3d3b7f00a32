/* Stand-in for Niagara's com.tridium.lonworks.local.BPseudoNvContainer. */
package com.tridium.lonworks.local;

public class BPseudoNvContainer extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPseudoNvContainer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
