/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetPropertyIdentifier. */
package javax.baja.bacnet.enums;

public final class BBacnetPropertyIdentifier extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetPropertyIdentifier.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetPropertyIdentifier(int o) { super(o); }
}
