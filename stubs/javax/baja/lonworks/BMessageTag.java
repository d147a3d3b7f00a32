/* Stand-in for Niagara's javax.baja.lonworks.BMessageTag. */
package javax.baja.lonworks;

public class BMessageTag extends javax.baja.lonworks.BLonComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BMessageTag.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
