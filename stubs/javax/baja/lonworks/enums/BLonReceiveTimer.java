/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonReceiveTimer. */
package javax.baja.lonworks.enums;

public final class BLonReceiveTimer extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonReceiveTimer.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonReceiveTimer(int o) { super(o); }
}
