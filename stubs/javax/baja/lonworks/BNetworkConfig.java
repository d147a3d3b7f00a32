/* Stand-in for Niagara's javax.baja.lonworks.BNetworkConfig. */
package javax.baja.lonworks;

public class BNetworkConfig extends javax.baja.lonworks.BLonComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNetworkConfig.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
