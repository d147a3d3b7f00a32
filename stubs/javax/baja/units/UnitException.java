/* Stand-in for Niagara's javax.baja.units.UnitException: a unit that cannot be found or converted. */
package javax.baja.units;

public class UnitException extends RuntimeException
{
  public UnitException(String msg) { super(msg); }
}
