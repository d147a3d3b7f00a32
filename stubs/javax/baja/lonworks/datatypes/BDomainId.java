/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BDomainId. */
package javax.baja.lonworks.datatypes;

public final class BDomainId extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDomainId.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BDomainId DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
