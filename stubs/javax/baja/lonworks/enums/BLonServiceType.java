/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonServiceType. */
package javax.baja.lonworks.enums;

public final class BLonServiceType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonServiceType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonServiceType(int o) { super(o); }
}
