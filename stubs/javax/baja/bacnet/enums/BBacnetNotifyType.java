/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetNotifyType. */
package javax.baja.bacnet.enums;

public final class BBacnetNotifyType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetNotifyType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetNotifyType(int o) { super(o); }
}
