/* Stand-in for Niagara's javax.baja.sys.BDouble. */
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0d);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public static BDouble make(double v) { return new BDouble(v); }

  public static boolean equals(double a, double b) { return Double.doubleToLongBits(a) == Double.doubleToLongBits(b); }

  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }
  public String encodeToString() { return encode(v); }
  public BObject decodeFromString(String s) { return make(decode(s)); }

  static String encode(double v)
  {
    if (Double.isNaN(v)) return "nan";
    if (v == Double.POSITIVE_INFINITY) return "+inf";
    if (v == Double.NEGATIVE_INFINITY) return "-inf";
    if (v == Math.rint(v) && Math.abs(v) < 1e15) return String.valueOf((long)v);
    return String.valueOf(v);
  }

  static double decode(String s)
  {
    s = s.trim();
    if (s.equals("nan")) return Double.NaN;
    if (s.equals("+inf")) return Double.POSITIVE_INFINITY;
    if (s.equals("-inf")) return Double.NEGATIVE_INFINITY;
    return Double.parseDouble(s);
  }

  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }

  private final double v;
}
