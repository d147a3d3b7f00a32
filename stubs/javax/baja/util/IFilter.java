/* Stand-in for Niagara's javax.baja.util.IFilter. */
package javax.baja.util;

public interface IFilter
{
  boolean accept(Object o);
}
