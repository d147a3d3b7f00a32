/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonServiceType: message service of a network variable. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonServiceType extends BFrozenEnum
{
  public static final BLonServiceType acked = new BLonServiceType(0);
  public static final BLonServiceType unackedRpt = new BLonServiceType(1);
  public static final BLonServiceType unacked = new BLonServiceType(2);
  public static final BLonServiceType requestResponse = new BLonServiceType(3);
  public static final BLonServiceType DEFAULT = acked;


  private BLonServiceType(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonServiceType.class);
  public Type getType() { return TYPE; }
}
