/* Stand-in for Niagara's com.tridium.bacnet.schedule.BBacnetScheduleExport. */
package com.tridium.bacnet.schedule;

public class BBacnetScheduleExport extends javax.baja.schedule.driver.BScheduleExport
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetScheduleExport.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
