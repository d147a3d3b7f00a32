/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNeuronId. */
package javax.baja.lonworks.datatypes;

public final class BNeuronId extends javax.baja.sys.BSimple
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BNeuronId.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final BNeuronId DEFAULT = null;
  public String encodeToString() { throw new UnsupportedOperationException(); }
  public javax.baja.sys.BObject decodeFromString(String s) { throw new UnsupportedOperationException(); }
}
