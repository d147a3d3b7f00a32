/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BServicePinData. */
package com.tridium.lonworks.datatypes;

public class BServicePinData extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BServicePinData.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
