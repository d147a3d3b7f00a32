/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonOccupancyEnum. */
package javax.baja.lonworks.enums;

public final class BLonOccupancyEnum extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonOccupancyEnum.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonOccupancyEnum(int o) { super(o); }
}
