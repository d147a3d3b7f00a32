/* Stand-in for Niagara's javax.baja.lonworks.BLonDeviceFolder: a folder of LonWorks devices inside a BLonNetwork. */
package javax.baja.lonworks;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonDeviceFolder extends BDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BLonDeviceFolder.class);
  public Type getType() { return TYPE; }
}
