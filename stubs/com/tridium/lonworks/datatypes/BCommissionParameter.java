/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BCommissionParameter. */
package com.tridium.lonworks.datatypes;

public class BCommissionParameter extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCommissionParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
