/* Stand-in for Niagara's javax.baja.bacnet.enums.BCharacterSetEncoding. */
package javax.baja.bacnet.enums;

public final class BCharacterSetEncoding extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCharacterSetEncoding.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BCharacterSetEncoding(int o) { super(o); }
}
