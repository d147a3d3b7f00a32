/* Stand-in for Niagara's javax.baja.driver.point.BTuningPolicyMap. */
package javax.baja.driver.point;

public class BTuningPolicyMap extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BTuningPolicyMap.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
