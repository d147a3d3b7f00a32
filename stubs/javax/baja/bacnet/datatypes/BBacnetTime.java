/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetTime. */
package javax.baja.bacnet.datatypes;

public final class BBacnetTime extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetTime.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BBacnetTime DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
