/* Stand-in for Niagara's javax.baja.driver.util.BDescriptorState: idle, pending (execute posted) or inProgress. */
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDescriptorState extends BFrozenEnum
{
  public static final BDescriptorState idle = new BDescriptorState(0);
  public static final BDescriptorState pending = new BDescriptorState(1);
  public static final BDescriptorState inProgress = new BDescriptorState(2);
  public static final BDescriptorState DEFAULT = idle;

  public static BDescriptorState make(int o) { return (BDescriptorState)idle.getRange().get(o, false); }

  private BDescriptorState(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BDescriptorState.class);
  public Type getType() { return TYPE; }
}
