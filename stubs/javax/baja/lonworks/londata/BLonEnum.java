/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonEnum: an enumerated element; its range travels with the value. */
package javax.baja.lonworks.londata;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonEnum extends BLonPrimitive
{
  public static final BLonEnum DEFAULT = new BLonEnum(BDynamicEnum.DEFAULT);

  public static BLonEnum make(BEnum e) { return new BLonEnum(BDynamicEnum.make(e)); }

  private BLonEnum(BDynamicEnum e) { value = e; }

  public BDynamicEnum getEnum() { return value; }

  /** Facets carrying the range, for points made on this element. */
  public BFacets getEnumFacets() { return BFacets.make("range", value.getRange()); }

  public double getDataAsDouble() { return value.getOrdinal(); }
  public BLonPrimitive makeFromDouble(double v) { return make(BDynamicEnum.make((int)v, value.getRange())); }
  public BEnum getDataAsEnum(BEnum template) { return value.getRange().isNull() ? super.getDataAsEnum(template) : value; }
  public BLonPrimitive makeFromEnum(BDynamicEnum v) { return make(BDynamicEnum.make(v.getOrdinal(), value.getRange())); }

  public String encodeToString() { return value.encodeToString(); }
  public BObject decodeFromString(String s) { return make((BEnum)BDynamicEnum.DEFAULT.decodeFromString(s)); }

  public static final Type TYPE = Sys.loadType(BLonEnum.class);
  public Type getType() { return TYPE; }

  private final BDynamicEnum value;
}
