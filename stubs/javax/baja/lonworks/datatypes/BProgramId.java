/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BProgramId. */
package javax.baja.lonworks.datatypes;

public final class BProgramId extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BProgramId.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BProgramId DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
