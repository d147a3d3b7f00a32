/* Stand-in for Niagara's javax.baja.sys.BFloat. */
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0f);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public static final BFloat POSITIVE_INFINITY = new BFloat(Float.POSITIVE_INFINITY);
  public static final BFloat NEGATIVE_INFINITY = new BFloat(Float.NEGATIVE_INFINITY);

  public static BFloat make(float v) { return new BFloat(v); }

  public static boolean equals(float a, float b) { return Float.floatToIntBits(a) == Float.floatToIntBits(b); }

  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return BDouble.encode(v); }
  public BObject decodeFromString(String s) { return make((float)BDouble.decode(s)); }

  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }

  private final float v;
}
