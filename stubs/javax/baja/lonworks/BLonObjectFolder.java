/* Stand-in for Niagara's javax.baja.lonworks.BLonObjectFolder. */
package javax.baja.lonworks;

public class BLonObjectFolder extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonObjectFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
