/* Stand-in for Niagara's javax.baja.sys.Action: an invocable slot. */
package javax.baja.sys;

public interface Action extends Slot
{
  Type getParameterType();
  BValue getParameterDefault();
  Type getReturnType();
}
