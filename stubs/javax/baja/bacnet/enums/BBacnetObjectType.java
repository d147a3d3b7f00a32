/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetObjectType. */
package javax.baja.bacnet.enums;

public final class BBacnetObjectType extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetObjectType.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetObjectType(int o) { super(o); }
}
