/* Stand-in for Niagara's javax.baja.lonworks.BLonObject. */
package javax.baja.lonworks;

public class BLonObject extends javax.baja.lonworks.BLonComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonObject.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
