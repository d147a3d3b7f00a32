/* Stand-in for Niagara's javax.baja.driver.point.BProxyExt. */
package javax.baja.driver.point;

public abstract class BProxyExt extends javax.baja.control.ext.BAbstractProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
