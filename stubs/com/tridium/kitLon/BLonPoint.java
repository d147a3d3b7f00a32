/* Stand-in for Niagara's com.tridium.kitLon.BLonPoint. */
package com.tridium.kitLon;

public class BLonPoint extends javax.baja.control.BControlPoint
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
