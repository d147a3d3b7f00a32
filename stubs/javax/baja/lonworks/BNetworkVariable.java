/* Stand-in for Niagara's javax.baja.lonworks.BNetworkVariable. */
package javax.baja.lonworks;

public class BNetworkVariable extends javax.baja.lonworks.BLonComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNetworkVariable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
