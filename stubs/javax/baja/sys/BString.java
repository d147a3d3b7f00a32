/* Stand-in for Niagara's javax.baja.sys.BString. */
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BString extends BSimple implements BIDataValue
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  private BString(String s) { this.s = s; }

  public String getString() { return s; }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return s; }

  public static final Type TYPE = Sys.loadType(BString.class);
  public Type getType() { return TYPE; }

  private final String s;
}
