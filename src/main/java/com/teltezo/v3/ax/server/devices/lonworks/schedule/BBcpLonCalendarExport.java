/*
 * Exports a station calendar to a LonWorks calendar object. It accepts only calendar supervisors,
 * reads its instance limit from the parent extension's device parameters, and labels itself by
 * object instance.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.schedule.BCalendarSchedule;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonCalendarExport extends BBcpAbstractLonScheduleExport
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonCalendarExport.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BBcpLonCalendarExport()
  {
    setObjectType("calendar");
  }

  ////////////////////////////////////////////////////////////////
  // Overrides
  ////////////////////////////////////////////////////////////////
  
  public int getMaxInstance()
  {
    try
    {
      // Any failure, such as a parent of a different type or missing parameters, gives -1, which
      // getSlotFacets treats as no limit.
      return ((BBcpLonScheduleDeviceExt)getParent()).getDeviceParameters().getCal_nb();
    }
    catch (Exception e) { return -1; }
  }
  
  protected boolean isSupervisorTypeAllowed()
  {
    // getSupervisor throws when the ord cannot be resolved; changed counts that as a rejection.
    return getSupervisor().getType().is(BCalendarSchedule.TYPE);
  }
  
  protected String messageBadSupervisor()
  { return "schedule.badSupervisorCalendar"; }
    
  public String toString(Context cx)
  {
    return "BcpLonCalendarExport_" + getObjectInstance();
  }
}
