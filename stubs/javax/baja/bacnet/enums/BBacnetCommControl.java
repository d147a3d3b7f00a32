/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetCommControl. */
package javax.baja.bacnet.enums;

public final class BBacnetCommControl extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetCommControl.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetCommControl(int o) { super(o); }
}
