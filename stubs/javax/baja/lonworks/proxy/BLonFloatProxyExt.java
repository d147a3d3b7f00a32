/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonFloatProxyExt. */
package javax.baja.lonworks.proxy;

public class BLonFloatProxyExt extends BLonProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonFloatProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
