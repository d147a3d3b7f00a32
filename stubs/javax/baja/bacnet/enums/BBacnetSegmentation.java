/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetSegmentation. */
package javax.baja.bacnet.enums;

public final class BBacnetSegmentation extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetSegmentation.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BBacnetSegmentation(int o) { super(o); }
}
