/* Stand-in for Niagara's javax.baja.driver.point.conv.BLinearConversion. */
package javax.baja.driver.point.conv;

public class BLinearConversion extends javax.baja.driver.point.BProxyConversion
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLinearConversion.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
