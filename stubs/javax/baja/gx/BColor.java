/* Stand-in for Niagara's javax.baja.gx.BColor: a colour by name or #rrggbb. */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor extends BSimple
{
  public static final BColor black = new BColor("black");
  public static final BColor gray = new BColor("gray");
  public static final BColor red = new BColor("red");
  public static final BColor green = new BColor("green");
  public static final BColor DEFAULT = black;

  /**
   * The string is kept unparsed, where Niagara's BColor parses it into colour components.
   */
  public static BColor make(String s) { return new BColor(s); }

  private BColor(String s) { this.s = s; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }

  private final String s;
}
