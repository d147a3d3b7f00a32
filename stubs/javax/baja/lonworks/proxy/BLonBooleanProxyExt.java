/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonBooleanProxyExt. */
package javax.baja.lonworks.proxy;

public class BLonBooleanProxyExt extends BLonProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonBooleanProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
