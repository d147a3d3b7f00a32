/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonStringProxyExt. */
package javax.baja.lonworks.proxy;

public class BLonStringProxyExt extends BLonProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonStringProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
