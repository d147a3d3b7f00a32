/* Stand-in for Niagara's javax.baja.control.ext.BNullProxyExt. */
package javax.baja.control.ext;

public class BNullProxyExt extends BAbstractProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNullProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
