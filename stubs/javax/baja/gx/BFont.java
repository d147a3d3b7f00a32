/* Stand-in for Niagara's javax.baja.gx.BFont: a font name and size (encoded "size name"). */
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont extends BSimple
{
  public static final BFont DEFAULT = new BFont("sans-serif", 12);

  /**
   * Style is dropped: Niagara's BFont also keeps and encodes bold and italic.
   */
  public static BFont make(String name, double size) { return new BFont(name, size); }

  private BFont(String name, double size) { this.name = name; this.size = size; }

  public String getName() { return name; }
  public double getSize() { return size; }

  public String encodeToString() { return size + " " + name; }
  public BObject decodeFromString(String s)
  {
    int i = s.indexOf(' ');
    return make(s.substring(i + 1), Double.parseDouble(s.substring(0, i)));
  }

  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }

  private final String name;
  private final double size;
}
