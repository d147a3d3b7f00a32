/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetProxyExt. */
package javax.baja.bacnet.point;

public abstract class BBacnetProxyExt extends javax.baja.driver.point.BProxyExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetProxyExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
