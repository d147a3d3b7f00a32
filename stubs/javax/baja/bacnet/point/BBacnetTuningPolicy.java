/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetTuningPolicy. */
package javax.baja.bacnet.point;

public class BBacnetTuningPolicy extends javax.baja.driver.point.BTuningPolicy
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetTuningPolicy.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
