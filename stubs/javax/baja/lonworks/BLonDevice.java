/* Stand-in for Niagara's javax.baja.lonworks.BLonDevice. */
package javax.baja.lonworks;

public class BLonDevice extends javax.baja.driver.BDevice
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
