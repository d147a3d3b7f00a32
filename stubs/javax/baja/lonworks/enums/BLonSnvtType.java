/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonSnvtType. */
package javax.baja.lonworks.enums;

public final class BLonSnvtType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonSnvtType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonSnvtType(int o) { super(o); }
}
