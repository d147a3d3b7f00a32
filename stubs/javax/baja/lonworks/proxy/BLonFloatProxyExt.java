/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonFloatProxyExt: numeric proxy of a LonWorks element. */
package javax.baja.lonworks.proxy;

import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Maps an element to a status numeric through its double form, and back.
 */
public class BLonFloatProxyExt extends BLonProxyExt
{
  public BStatusValue getStatusValue(BLonPrimitive p) { return new BStatusNumeric(p.getDataAsDouble()); }

  public BLonPrimitive getPrimitiveValue(BStatusValue v) { return getTarget().makeFromDouble(((BStatusNumeric)v).getValue()); }

  public static final Type TYPE = Sys.loadType(BLonFloatProxyExt.class);
  public Type getType() { return TYPE; }
}
