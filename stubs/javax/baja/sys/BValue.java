/* Stand-in for Niagara's javax.baja.sys.BValue: a value that can live in a property. */
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public boolean isValue() { return true; }

  /** A copy that is not in any tree; simples are immutable and return themselves. */
  public BValue newCopy() { return newCopy(false); }

  public BValue newCopy(boolean exact) { return this; }
}
