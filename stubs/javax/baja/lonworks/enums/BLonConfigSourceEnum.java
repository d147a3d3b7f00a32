/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonConfigSourceEnum. */
package javax.baja.lonworks.enums;

public final class BLonConfigSourceEnum extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonConfigSourceEnum.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonConfigSourceEnum(int o) { super(o); }
}
