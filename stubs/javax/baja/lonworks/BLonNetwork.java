/* Stand-in for Niagara's javax.baja.lonworks.BLonNetwork. */
package javax.baja.lonworks;

public class BLonNetwork extends javax.baja.driver.BDeviceNetwork
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNetwork.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
