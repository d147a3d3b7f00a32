/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleExport: a descriptor that sends a station schedule to a device. */
package javax.baja.schedule.driver;

import javax.baja.driver.util.BDescriptor;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BScheduleExport extends BDescriptor
{
  public BScheduleDeviceExt getDeviceExt()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BScheduleDeviceExt)) p = p.getParent();
    return (BScheduleDeviceExt)p;
  }

  /** The station schedule that the export's supervisor ord points at, or null if it does not resolve to one. */
  public javax.baja.schedule.BAbstractSchedule getExportableSchedule()
  {
    javax.baja.sys.BValue ord = get("supervisorOrd");
    if (!(ord instanceof javax.baja.naming.BOrd) || ((javax.baja.naming.BOrd)ord).isNull()) return null;
    try
    {
      javax.baja.sys.BObject o = ((javax.baja.naming.BOrd)ord).get(Sys.getStation());
      return o instanceof javax.baja.schedule.BAbstractSchedule ? (javax.baja.schedule.BAbstractSchedule)o : null;
    }
    catch (RuntimeException e) { return null; }
  }

  public static final Type TYPE = Sys.loadType(BScheduleExport.class);
  public Type getType() { return TYPE; }
}
