/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonFloat: a numeric element held as a float (scaled integers, f32). */
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonFloat extends BLonPrimitive
{
  public static final BLonFloat DEFAULT = new BLonFloat(0f);

  public static BLonFloat make(float v) { return new BLonFloat(v); }
  public static BLonFloat make(int v) { return new BLonFloat(v); }

  private BLonFloat(float v) { value = v; }

  public float getFloat() { return value; }
  public int getInt() { return Math.round(value); }

  public double getDataAsDouble() { return value; }
  public BLonPrimitive makeFromDouble(double v) { return make((float)v); }

  public String encodeToString() { return Float.toString(value); }
  public BObject decodeFromString(String s) { return make(Float.parseFloat(s.trim())); }

  public static final Type TYPE = Sys.loadType(BLonFloat.class);
  public Type getType() { return TYPE; }

  private final float value;
}
