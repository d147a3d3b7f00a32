/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonBooleanProxyExt: boolean proxy of a LonWorks element. */
package javax.baja.lonworks.proxy;

import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonBooleanProxyExt extends BLonProxyExt
{
  public static final Property readValue = newProperty(3, new BStatusBoolean(), null);
  public static final Property writeValue = newProperty(3, new BStatusBoolean(), null);

  public BStatusValue getStatusValue(BLonPrimitive p) { return new BStatusBoolean(p.getDataAsBoolean()); }

  public BLonPrimitive getPrimitiveValue(BStatusValue v) { return getTarget().makeFromBoolean(((BStatusBoolean)v).getValue()); }

  public static final Type TYPE = Sys.loadType(BLonBooleanProxyExt.class);
  public Type getType() { return TYPE; }
}
