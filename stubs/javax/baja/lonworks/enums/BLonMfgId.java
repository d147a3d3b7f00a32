/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonMfgId. */
package javax.baja.lonworks.enums;

public final class BLonMfgId extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonMfgId.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonMfgId(int o) { super(o); }
}
