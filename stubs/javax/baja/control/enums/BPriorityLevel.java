/* Stand-in for Niagara's javax.baja.control.enums.BPriorityLevel. */
package javax.baja.control.enums;

public final class BPriorityLevel extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPriorityLevel.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BPriorityLevel(int o) { super(o); }
}
