/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonElementType: base type of one element of LonWorks data; its tag is the element's 'type' facet. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonElementType extends BFrozenEnum
{
  public static final BLonElementType c8 = new BLonElementType(0);
  public static final BLonElementType s8 = new BLonElementType(1);
  public static final BLonElementType u8 = new BLonElementType(2);
  public static final BLonElementType s16 = new BLonElementType(3);
  public static final BLonElementType u16 = new BLonElementType(4);
  public static final BLonElementType s32 = new BLonElementType(5);
  public static final BLonElementType e8 = new BLonElementType(6);
  public static final BLonElementType e16 = new BLonElementType(7);
  public static final BLonElementType f32 = new BLonElementType(8);
  public static final BLonElementType bit = new BLonElementType(9);
  public static final BLonElementType ub = new BLonElementType(10);
  public static final BLonElementType sb = new BLonElementType(11);
  public static final BLonElementType b8 = new BLonElementType(12);
  public static final BLonElementType b16 = new BLonElementType(13);
  public static final BLonElementType st = new BLonElementType(14);
  public static final BLonElementType na = new BLonElementType(15);
  public static final BLonElementType f64 = new BLonElementType(16);
  public static final BLonElementType u32 = new BLonElementType(17);
  public static final BLonElementType DEFAULT = c8;

  public static BLonElementType make(String tag) { return (BLonElementType)c8.getRange().get(tag); }

  private BLonElementType(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonElementType.class);
  public Type getType() { return TYPE; }
}
