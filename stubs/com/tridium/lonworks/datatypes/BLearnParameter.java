/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BLearnParameter. */
package com.tridium.lonworks.datatypes;

public class BLearnParameter extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLearnParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
