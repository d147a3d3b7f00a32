/* Stand-in for Niagara's javax.baja.gx.BImage: an image by ord; no pixels are loaded. */
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final BImage DEFAULT = new BImage("");

  public static BImage make(String ord) { return new BImage(ord); }
  public static BImage make(BIcon icon) { return new BImage(icon.encodeToString()); }

  private BImage(String ord) { this.ord = ord; }

  /** The greyed form of this image, by the same ord with a "disabled" mark. */
  public BImage getDisabledImage() { return ord.endsWith("#disabled") ? this : new BImage(ord + "#disabled"); }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }

  private final String ord;
}
