/* Stand-in for Niagara's javax.baja.sys.BIcon: an image reference (ord), optionally badged. */
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("");

  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon make(BIcon base, BIcon badge) { return new BIcon(base.ord + "+" + badge.ord); }
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  private BIcon(String ord) { this.ord = ord; }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }

  private final String ord;
}
