/* Stand-in for Niagara's javax.baja.bacnet.BBacnetDeviceFolder: a folder of BACnet devices. */
package javax.baja.bacnet;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceFolder extends BDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BBacnetDeviceFolder.class);
  public Type getType() { return TYPE; }
}
