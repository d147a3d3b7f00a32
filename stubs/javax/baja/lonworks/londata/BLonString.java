/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonString. */
package javax.baja.lonworks.londata;

public final class BLonString extends BLonPrimitive
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonString.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BLonString DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
