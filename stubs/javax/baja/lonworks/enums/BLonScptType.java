/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonScptType: standard config property types by SCPT index (ordinal); the stand-in lists the ones ScptUtil knows. */
package javax.baja.lonworks.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonScptType extends BFrozenEnum
{
  public static final BLonScptType ScptXxx = new BLonScptType(0);
  public static final BLonScptType ScptNvType = new BLonScptType(254);
  public static final BLonScptType ScptMaxNvLength = new BLonScptType(255);
  public static final BLonScptType DEFAULT = ScptXxx;

  /** The type of SCPT index, null when not listed. */
  public static BLonScptType make(int index)
  {
    javax.baja.sys.BEnum e = ScptXxx.getRange().get(index, false);
    return e instanceof BLonScptType ? (BLonScptType)e : null;
  }

  private BLonScptType(int index) { super(index); }

  public static final Type TYPE = Sys.loadType(BLonScptType.class);
  public Type getType() { return TYPE; }
}
