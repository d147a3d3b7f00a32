/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BChangeNvTypeParameter. */
package com.tridium.lonworks.datatypes;

public class BChangeNvTypeParameter extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BChangeNvTypeParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
