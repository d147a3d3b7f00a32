/* Stand-in for Niagara's javax.baja.util.BWsAnnotation: a component's position on the wire sheet. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation extends BSimple
{
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8);

  public static BWsAnnotation make(int x, int y) { return new BWsAnnotation(x, y, 8); }
  public static BWsAnnotation make(int x, int y, int width) { return new BWsAnnotation(x, y, width); }

  private BWsAnnotation(int x, int y, int w) { this.x = x; this.y = y; this.w = w; }

  public int getX() { return x; }
  public int getY() { return y; }
  public int getWidth() { return w; }

  public String encodeToString() { return x + "," + y + "," + w; }

  public BObject decodeFromString(String s)
  {
    String[] p = s.split(",");
    return make(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), p.length > 2 ? Integer.parseInt(p[2].trim()) : 8);
  }

  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
  public Type getType() { return TYPE; }

  private final int x, y, w;
}
