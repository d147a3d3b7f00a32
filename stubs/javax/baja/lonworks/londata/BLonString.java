/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonString: a fixed-length text element (ASCII, zero padded on the net). */
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonString extends BLonSimple
{
  public static final BLonString DEFAULT = new BLonString("");

  public static BLonString make(String s) { return s.isEmpty() ? DEFAULT : new BLonString(s); }

  private BLonString(String s) { value = s; }

  public String getString() { return value; }

  public String encodeToString() { return value; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BLonString.class);
  public Type getType() { return TYPE; }

  private final String value;
}
