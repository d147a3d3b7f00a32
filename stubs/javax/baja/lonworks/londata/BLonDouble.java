/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonDouble: a numeric element held as a double (32-bit integers, f64). */
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonDouble extends BLonPrimitive
{
  public static final BLonDouble DEFAULT = new BLonDouble(0);

  public static BLonDouble make(double v) { return new BLonDouble(v); }

  private BLonDouble(double v) { value = v; }

  public double getDataAsDouble() { return value; }
  public BLonPrimitive makeFromDouble(double v) { return make(v); }

  public String encodeToString() { return Double.toString(value); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }

  public static final Type TYPE = Sys.loadType(BLonDouble.class);
  public Type getType() { return TYPE; }

  private final double value;
}
