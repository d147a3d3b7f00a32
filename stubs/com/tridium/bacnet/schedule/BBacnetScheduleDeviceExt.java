/* Stand-in for Niagara's com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt: the schedules extension of a BACnet device, holding schedule exports. */
package com.tridium.bacnet.schedule;

import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleDeviceExt extends BScheduleDeviceExt
{
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDeviceExt.class);
  public Type getType() { return TYPE; }
}
