/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleDeviceExt. */
package javax.baja.schedule.driver;

public abstract class BScheduleDeviceExt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScheduleDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
