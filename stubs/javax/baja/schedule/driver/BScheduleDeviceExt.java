/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleDeviceExt: the schedules extension of a device, holding schedule exports/imports. */
package javax.baja.schedule.driver;

import javax.baja.driver.BDevice;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BScheduleDeviceExt extends BComponent
{
  /** The version of a schedule: the time of its last modification. */
  public static BAbsTime getVersionOf(BAbstractSchedule s) { return s.getLastModified(); }

  public BDevice getDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BDevice)) p = p.getParent();
    return (BDevice)p;
  }

  /** A new export for this kind of device; none here. */
  public BScheduleExport makeExport(String name) { return null; }

  /** A new import for this kind of device; none here. */
  public BScheduleImportExt makeImportExt() { return null; }

  public static final Type TYPE = Sys.loadType(BScheduleDeviceExt.class);
  public Type getType() { return TYPE; }
}
