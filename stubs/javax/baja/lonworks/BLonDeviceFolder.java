/* Stand-in for Niagara's javax.baja.lonworks.BLonDeviceFolder. */
package javax.baja.lonworks;

public class BLonDeviceFolder extends javax.baja.driver.BDeviceFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonDeviceFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
