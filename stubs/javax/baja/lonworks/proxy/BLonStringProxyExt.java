/* Stand-in for Niagara's javax.baja.lonworks.proxy.BLonStringProxyExt: text proxy of a LonWorks element (read only: the element's text form). */
package javax.baja.lonworks.proxy;

import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.londata.BLonString;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reads an element as its text; a write replaces only a string element and resends any other
 * element unchanged.
 */
public class BLonStringProxyExt extends BLonProxyExt
{
  public static final Property readValue = newProperty(3, new BStatusString(), null);
  public static final Property writeValue = newProperty(3, new BStatusString(), null);

  public BStatusValue getStatusValue(BLonPrimitive p) { return new BStatusString(p.toString()); }

  public BLonPrimitive getPrimitiveValue(BStatusValue v)
  {
    BLonPrimitive t = getTarget();
    return t instanceof BLonString ? BLonString.make(((BStatusString)v).getValue()) : t;
  }

  public static final Type TYPE = Sys.loadType(BLonStringProxyExt.class);
  public Type getType() { return TYPE; }
}
