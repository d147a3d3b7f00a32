/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetDate. */
package javax.baja.bacnet.datatypes;

public final class BBacnetDate extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetDate.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BBacnetDate DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
