/* Stand-in for Niagara's javax.baja.util.BFormat: a text pattern. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the pattern only; Niagara's BFormat also resolves it against objects.
 */
public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String s) { return new BFormat(s); }

  private BFormat(String s) { this.s = s; }

  public String getFormat() { return s; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BFormat.class);
  public Type getType() { return TYPE; }

  private final String s;
}
