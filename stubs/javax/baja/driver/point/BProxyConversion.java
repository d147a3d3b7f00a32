/* Stand-in for Niagara's javax.baja.driver.point.BProxyConversion. */
package javax.baja.driver.point;

public abstract class BProxyConversion extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BProxyConversion.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
