/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BDeviceEntryTable. */
package com.tridium.lonworks.datatypes;

public class BDeviceEntryTable extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDeviceEntryTable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
