/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonEnumProxyExt. */
package javax.baja.lonworks.proxy;

public class BLonEnumProxyExt extends BLonProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonEnumProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
