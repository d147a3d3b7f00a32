/* Stand-in for Niagara's javax.baja.control.util.BNumericOverride: an override with a numeric value. */
package javax.baja.control.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericOverride extends BOverride
{
  public static final Property value = newProperty(0, 0d, null);

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public static final Type TYPE = Sys.loadType(BNumericOverride.class);
  public Type getType() { return TYPE; }
}
