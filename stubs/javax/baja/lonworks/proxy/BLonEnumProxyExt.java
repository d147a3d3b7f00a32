/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonEnumProxyExt: enum proxy of a LonWorks element. */
package javax.baja.lonworks.proxy;

import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Maps an enum element to a status enum and back through the element's own enum conversions.
 */
public class BLonEnumProxyExt extends BLonProxyExt
{
  public static final Property readValue = newProperty(3, new BStatusEnum(), null);
  public static final Property writeValue = newProperty(3, new BStatusEnum(), null);

  public BStatusValue getStatusValue(BLonPrimitive p) { return new BStatusEnum(p.getDataAsEnum(((BStatusEnum)getReadValue()).getValue())); }

  public BLonPrimitive getPrimitiveValue(BStatusValue v) { return getTarget().makeFromEnum(((BStatusEnum)v).getValue()); }

  public static final Type TYPE = Sys.loadType(BLonEnumProxyExt.class);
  public Type getType() { return TYPE; }
}
