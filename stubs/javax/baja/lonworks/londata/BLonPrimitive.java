/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonPrimitive. */
package javax.baja.lonworks.londata;

public abstract class BLonPrimitive extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonPrimitive.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BLonPrimitive DEFAULT = null;
}
