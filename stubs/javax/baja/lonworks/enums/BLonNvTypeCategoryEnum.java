/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNvTypeCategoryEnum: category of a changeable network variable type. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonNvTypeCategoryEnum extends BFrozenEnum
{
  public static final BLonNvTypeCategoryEnum nvtCatNul = new BLonNvTypeCategoryEnum(0);
  public static final BLonNvTypeCategoryEnum nvtCatSignedChar = new BLonNvTypeCategoryEnum(1);
  public static final BLonNvTypeCategoryEnum nvtCatUnsignedChar = new BLonNvTypeCategoryEnum(2);
  public static final BLonNvTypeCategoryEnum nvtCatSignedShort = new BLonNvTypeCategoryEnum(3);
  public static final BLonNvTypeCategoryEnum nvtCatUnsignedShort = new BLonNvTypeCategoryEnum(4);
  public static final BLonNvTypeCategoryEnum nvtCatSignedLong = new BLonNvTypeCategoryEnum(5);
  public static final BLonNvTypeCategoryEnum nvtCatUnsignedLong = new BLonNvTypeCategoryEnum(6);
  public static final BLonNvTypeCategoryEnum nvtCatEnum = new BLonNvTypeCategoryEnum(7);
  public static final BLonNvTypeCategoryEnum nvtCatArray = new BLonNvTypeCategoryEnum(8);
  public static final BLonNvTypeCategoryEnum nvtCatStruct = new BLonNvTypeCategoryEnum(9);
  public static final BLonNvTypeCategoryEnum nvtCatUnion = new BLonNvTypeCategoryEnum(10);
  public static final BLonNvTypeCategoryEnum nvtCatBitfield = new BLonNvTypeCategoryEnum(11);
  public static final BLonNvTypeCategoryEnum nvtCatFloat = new BLonNvTypeCategoryEnum(12);
  public static final BLonNvTypeCategoryEnum nvtCatSignedQuad = new BLonNvTypeCategoryEnum(13);
  public static final BLonNvTypeCategoryEnum nvtCatReference = new BLonNvTypeCategoryEnum(14);
  public static final BLonNvTypeCategoryEnum DEFAULT = nvtCatNul;

  public static BLonNvTypeCategoryEnum make(int ordinal) { return (BLonNvTypeCategoryEnum)nvtCatNul.getRange().get(ordinal, false); }

  private BLonNvTypeCategoryEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonNvTypeCategoryEnum.class);
  public Type getType() { return TYPE; }
}
