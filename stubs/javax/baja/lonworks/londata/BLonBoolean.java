/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonBoolean. */
package javax.baja.lonworks.londata;

public final class BLonBoolean extends BLonPrimitive
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonBoolean.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BLonBoolean DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
