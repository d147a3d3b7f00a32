/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BTagLinkEntry. */
package com.tridium.lonworks.datatypes;

public class BTagLinkEntry extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTagLinkEntry.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
