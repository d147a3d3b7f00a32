/* Stand-in for Niagara's javax.baja.naming.OrdTarget: what an ord resolved to. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget
{
  OrdTarget(BOrd ord, BObject object) { this.ord = ord; this.object = object; }

  public BObject get() { return object; }
  public BOrd getOrd() { return ord; }

  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent)object;
    throw new UnresolvedException("not a component: " + ord);
  }

  /**
   * These three always give true here, unlike Niagara, which checks the user's permissions.
   */
  public boolean canRead() { return true; }
  public boolean canWrite() { return true; }
  public boolean canInvoke() { return true; }

  private final BOrd ord;
  private final BObject object;
}
