/* Stand-in for Niagara's javax.baja.util.IFuture: the result of an action posted to run later. */
package javax.baja.util;

public interface IFuture
{
  default boolean isComplete() { return true; }
}
