/* Stand-in for Niagara's javax.baja.lonworks.BDynamicDevice. */
package javax.baja.lonworks;

public class BDynamicDevice extends BLonDevice
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDynamicDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
