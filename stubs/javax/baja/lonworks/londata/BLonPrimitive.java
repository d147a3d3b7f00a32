/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonPrimitive: one element value of LonWorks data; its net form comes from the element's qualifier facets. */
package javax.baja.lonworks.londata;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLonPrimitive extends BSimple
{
  public abstract double getDataAsDouble();
  public abstract BLonPrimitive makeFromDouble(double v);

  public boolean getDataAsBoolean() { return getDataAsDouble() != 0; }
  public BLonPrimitive makeFromBoolean(boolean v) { return makeFromDouble(v ? 1 : 0); }

  /** The value as an ordinal of the template's range. */
  public BEnum getDataAsEnum(BEnum template) { return BDynamicEnum.make((int)getDataAsDouble(), template.getRange()); }
  public BLonPrimitive makeFromEnum(BDynamicEnum v) { return makeFromDouble(v.getOrdinal()); }

  public static final Type TYPE = Sys.loadType(BLonPrimitive.class);
  public Type getType() { return TYPE; }
}
