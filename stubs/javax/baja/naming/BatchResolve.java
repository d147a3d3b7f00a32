/* Stand-in for Niagara's javax.baja.naming.BatchResolve: resolves several ords at once. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class BatchResolve
{
  public BatchResolve(BOrd[] ords) { this.ords = ords.clone(); }

  /** Resolves every ord against base; an ord that does not resolve leaves its target null. */
  public void resolve(BObject base)
  {
    targets = new OrdTarget[ords.length];
    for (int i = 0; i < ords.length; i++)
    {
      try { targets[i] = ords[i].resolve(base); }
      catch (RuntimeException e) { targets[i] = null; }
    }
  }

  /** The components the ords resolved to (those that did not resolve are left out). */
  public BComponent[] getTargetComponents()
  {
    java.util.List<BComponent> l = new java.util.ArrayList<>();
    for (OrdTarget t : targets) if (t != null && t.get() instanceof BComponent) l.add((BComponent)t.get());
    return l.toArray(new BComponent[0]);
  }

  private final BOrd[] ords;
  private OrdTarget[] targets = new OrdTarget[0];
}
