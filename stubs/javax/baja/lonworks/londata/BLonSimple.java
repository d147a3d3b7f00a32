/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonSimple. */
package javax.baja.lonworks.londata;

public abstract class BLonSimple extends BLonPrimitive
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonSimple.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BLonSimple DEFAULT = null;
}
