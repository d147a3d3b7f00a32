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

  public static final Type TYPE = Sys.loadType(BScheduleExport.class);
  public Type getType() { return TYPE; }
}
