/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonNetmgmt. */
package com.tridium.lonworks.netmgmt;

public class BLonNetmgmt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNetmgmt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
