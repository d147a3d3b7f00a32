/* Stand-in for Niagara's com.tridium.bacnet.history.BBacnetHistoryDeviceExt. */
package com.tridium.bacnet.history;

public class BBacnetHistoryDeviceExt extends javax.baja.driver.history.BHistoryDeviceExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetHistoryDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
