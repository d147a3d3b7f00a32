/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonScptType. */
package javax.baja.lonworks.enums;

public final class BLonScptType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonScptType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonScptType(int o) { super(o); }
}
