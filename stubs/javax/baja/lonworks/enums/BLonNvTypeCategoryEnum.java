/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNvTypeCategoryEnum. */
package javax.baja.lonworks.enums;

public final class BLonNvTypeCategoryEnum extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNvTypeCategoryEnum.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonNvTypeCategoryEnum(int o) { super(o); }
}
