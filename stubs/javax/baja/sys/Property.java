/* Stand-in for Niagara's javax.baja.sys.Property: a slot holding a BValue. */
package javax.baja.sys;

public interface Property extends Slot
{
  /** The frozen default (for dynamic properties their current value). */
  BValue getDefaultValue();

  /** Type of the default value. */
  Type getType();
}
