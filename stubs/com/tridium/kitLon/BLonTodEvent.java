/* Stand-in for Niagara's com.tridium.kitLon.BLonTodEvent. */
package com.tridium.kitLon;

public class BLonTodEvent extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonTodEvent.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
