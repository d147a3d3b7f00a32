/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonElementType. */
package javax.baja.lonworks.enums;

public final class BLonElementType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonElementType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonElementType(int o) { super(o); }
}
