/* Stand-in for Niagara's javax.baja.gx.BInsets: top, right, bottom and left margins. */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets extends BSimple
{
  public static final BInsets DEFAULT = new BInsets(0, 0, 0, 0);

  public static BInsets make(double all) { return new BInsets(all, all, all, all); }
  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top, right, bottom, left); }

  private BInsets(double t, double r, double b, double l) { v = new double[] { t, r, b, l }; }

  public String encodeToString() { return v[0] + " " + v[1] + " " + v[2] + " " + v[3]; }
  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split("\\s+");
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
  }

  public static final Type TYPE = Sys.loadType(BInsets.class);
  public Type getType() { return TYPE; }

  /**
   * The four margins are only readable through encodeToString, unlike Niagara's BInsets, which
   * exposes each side.
   */
  private final double[] v;
}
