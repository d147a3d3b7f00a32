/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonLinkType. */
package javax.baja.lonworks.enums;

public final class BLonLinkType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonLinkType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonLinkType(int o) { super(o); }
}
