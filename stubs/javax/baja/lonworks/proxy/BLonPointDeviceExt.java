/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonPointDeviceExt. */
package javax.baja.lonworks.proxy;

public class BLonPointDeviceExt extends javax.baja.driver.point.BPointDeviceExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonPointDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
