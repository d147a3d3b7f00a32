/* Stand-in for Niagara's javax.baja.lonworks.londata.BLonElementQualifiers. */
package javax.baja.lonworks.londata;

public final class BLonElementQualifiers extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonElementQualifiers.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BLonElementQualifiers DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
