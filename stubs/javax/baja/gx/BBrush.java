/* Stand-in for Niagara's javax.baja.gx.BBrush: a fill, here only a solid colour. */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush extends BSimple
{
  public static final BBrush DEFAULT = new BBrush(BColor.black);

  public static BBrush makeSolid(BColor c) { return new BBrush(c); }

  private BBrush(BColor c) { this.color = c; }

  public String encodeToString() { return color.encodeToString(); }
  /**
   * Only solid colours decode here; Niagara's BBrush also decodes gradients.
   */
  public BObject decodeFromString(String s) { return makeSolid(BColor.make(s)); }

  public static final Type TYPE = Sys.loadType(BBrush.class);
  public Type getType() { return TYPE; }

  private final BColor color;
}
