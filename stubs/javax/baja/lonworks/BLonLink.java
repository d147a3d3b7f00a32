/* Stand-in for Niagara's javax.baja.lonworks.BLonLink. */
package javax.baja.lonworks;

public class BLonLink extends javax.baja.sys.BLink
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonLink.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
