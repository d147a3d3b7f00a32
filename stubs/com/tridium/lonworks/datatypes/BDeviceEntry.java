/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BDeviceEntry. */
package com.tridium.lonworks.datatypes;

public class BDeviceEntry extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDeviceEntry.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
