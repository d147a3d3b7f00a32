/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetBinaryPv. */
package javax.baja.bacnet.enums;

public final class BBacnetBinaryPv extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetBinaryPv.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetBinaryPv(int o) { super(o); }
}
