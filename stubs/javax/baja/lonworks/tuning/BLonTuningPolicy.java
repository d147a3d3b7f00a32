/* Stand-in for Niagara's javax.baja.lonworks.tuning.BLonTuningPolicy. */
package javax.baja.lonworks.tuning;

public class BLonTuningPolicy extends javax.baja.driver.point.BTuningPolicy
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonTuningPolicy.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
