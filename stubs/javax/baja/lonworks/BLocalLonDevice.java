/* Stand-in for Niagara's javax.baja.lonworks.BLocalLonDevice. */
package javax.baja.lonworks;

public class BLocalLonDevice extends BLonDevice
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLocalLonDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
