/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonConfigScope. */
package javax.baja.lonworks.enums;

public final class BLonConfigScope extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonConfigScope.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonConfigScope(int o) { super(o); }
}
