/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleExport. */
package javax.baja.schedule.driver;

public class BScheduleExport extends javax.baja.driver.util.BDescriptor
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScheduleExport.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
