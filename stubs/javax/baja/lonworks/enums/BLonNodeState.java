/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNodeState. */
package javax.baja.lonworks.enums;

public final class BLonNodeState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNodeState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonNodeState(int o) { super(o); }
}
