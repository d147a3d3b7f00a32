/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleImportExt. */
package javax.baja.schedule.driver;

public class BScheduleImportExt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BScheduleImportExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
