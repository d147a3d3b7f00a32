/* Stand-in for Niagara's javax.baja.schedule.driver.BScheduleImportExt: the extension of a schedule imported from a device. */
package javax.baja.schedule.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleImportExt extends BComponent
{
  public static final Type TYPE = Sys.loadType(BScheduleImportExt.class);
  public Type getType() { return TYPE; }
}
