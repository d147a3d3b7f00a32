/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BMatchParameter. */
package com.tridium.lonworks.datatypes;

public class BMatchParameter extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BMatchParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
