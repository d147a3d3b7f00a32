/* Stand-in for Niagara's javax.baja.driver.point.BTuningPolicy. */
package javax.baja.driver.point;

public class BTuningPolicy extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTuningPolicy.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
