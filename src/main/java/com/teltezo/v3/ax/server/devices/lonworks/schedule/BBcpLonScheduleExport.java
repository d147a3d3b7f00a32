/*
 * Schedule export that accepts only boolean or enum supervisor schedules and takes its highest
 * instance from the parent device extension's schedule count. The constructor fixes the object
 * type to "schedule", and toString labels the export by its object instance.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonScheduleExport extends BBcpAbstractLonScheduleExport
{
    /**
     * Highest schedule instance supported by the parent device,
     * or -1 if it cannot be determined.
     */
    public int getMaxInstance()
    {
        // Any failure, such as a parent that is not a BBcpLonScheduleDeviceExt or missing device
        // parameters, is caught and reported as -1.
        try
        {
          return ((BBcpLonScheduleDeviceExt) getParent()).getDeviceParameters().getSch_nb();
        }
        catch (Exception e)
        {
          return -1;
        }

    }

    protected boolean isSupervisorTypeAllowed()
    {
      // Subtypes of either schedule type also pass, because Type.is matches inheritance.
      return getSupervisor().getType().is(BBooleanSchedule.TYPE) ||
        getSupervisor().getType().is(BEnumSchedule.TYPE);
    }

    protected String messageBadSupervisor()
    {
      return "schedule.badSupervisorSchedule";
    }

    //region Type
    
    public String toString(Context cx) { return "BcpLonScheduleExport_" + getObjectInstance(); }
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBcpLonScheduleExport.class);
    
    //endregion Type

    public BBcpLonScheduleExport()
    {
      setObjectType("schedule");
    }

}
