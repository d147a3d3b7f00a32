/* Stand-in for Niagara's com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt. */
package com.tridium.bacnet.schedule;

public class BBacnetScheduleDeviceExt extends javax.baja.schedule.driver.BScheduleDeviceExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetScheduleDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
