/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonSnvtType: standard nv types by SNVT index (ordinal); the stand-in lists the ones SnvtUtil knows. */
package javax.baja.lonworks.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonSnvtType extends BFrozenEnum
{
  public static final BLonSnvtType SnvtXxx = new BLonSnvtType(0);
  public static final BLonSnvtType SnvtCount = new BLonSnvtType(8);
  public static final BLonSnvtType SnvtStrAsc = new BLonSnvtType(36);
  public static final BLonSnvtType SnvtTemp = new BLonSnvtType(39);
  public static final BLonSnvtType SnvtTempF = new BLonSnvtType(63);
  public static final BLonSnvtType SnvtLevPercent = new BLonSnvtType(81);
  public static final BLonSnvtType SnvtSwitch = new BLonSnvtType(95);
  public static final BLonSnvtType SnvtTempP = new BLonSnvtType(105);
  public static final BLonSnvtType SnvtHvacMode = new BLonSnvtType(108);
  public static final BLonSnvtType SnvtOccupancy = new BLonSnvtType(109);
  public static final BLonSnvtType SnvtScene = new BLonSnvtType(115);
  public static final BLonSnvtType DEFAULT = SnvtXxx;

  /** The type of SNVT index, null when not listed. */
  public static BLonSnvtType make(int index)
  {
    javax.baja.sys.BEnum e = SnvtXxx.getRange().get(index, false);
    return e instanceof BLonSnvtType ? (BLonSnvtType)e : null;
  }

  private BLonSnvtType(int index) { super(index); }

  public static final Type TYPE = Sys.loadType(BLonSnvtType.class);
  public Type getType() { return TYPE; }
}
