/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetReinitializedDeviceState. */
package javax.baja.bacnet.enums;

public final class BBacnetReinitializedDeviceState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetReinitializedDeviceState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetReinitializedDeviceState(int o) { super(o); }
}
