/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNvDirection. */
package javax.baja.lonworks.enums;

public final class BLonNvDirection extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNvDirection.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonNvDirection(int o) { super(o); }
}
