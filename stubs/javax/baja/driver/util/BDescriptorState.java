/* Stand-in for Niagara's javax.baja.driver.util.BDescriptorState. */
package javax.baja.driver.util;

public final class BDescriptorState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDescriptorState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BDescriptorState(int o) { super(o); }
}
