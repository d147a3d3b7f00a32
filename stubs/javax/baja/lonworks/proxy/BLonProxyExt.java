/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonProxyExt. */
package javax.baja.lonworks.proxy;

public abstract class BLonProxyExt extends javax.baja.driver.point.BProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
