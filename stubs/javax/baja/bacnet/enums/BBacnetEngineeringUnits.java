/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetEngineeringUnits. */
package javax.baja.bacnet.enums;

public final class BBacnetEngineeringUnits extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetEngineeringUnits.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetEngineeringUnits(int o) { super(o); }
}
