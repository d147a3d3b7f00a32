/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetEventState. */
package javax.baja.bacnet.enums;

public final class BBacnetEventState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetEventState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetEventState(int o) { super(o); }
}
