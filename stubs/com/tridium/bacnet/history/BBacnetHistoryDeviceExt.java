/* Stand-in for Niagara's com.tridium.bacnet.history.BBacnetHistoryDeviceExt: the trend log extension of a BACnet device, holding history imports. */
package com.tridium.bacnet.history;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetHistoryDeviceExt extends BHistoryDeviceExt
{
  public static final Type TYPE = Sys.loadType(BBacnetHistoryDeviceExt.class);
  public Type getType() { return TYPE; }
}
