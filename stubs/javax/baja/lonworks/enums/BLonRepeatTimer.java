/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonRepeatTimer. */
package javax.baja.lonworks.enums;

public final class BLonRepeatTimer extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonRepeatTimer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonRepeatTimer(int o) { super(o); }
}
