/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetUnsigned. */
package javax.baja.bacnet.datatypes;

public final class BBacnetUnsigned extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetUnsigned.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BBacnetUnsigned DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
