/* Stand-in for Niagara's javax.baja.units.UnitException. */
package javax.baja.units;

public class UnitException extends RuntimeException
{
  public UnitException() { super(); }
  public UnitException(String msg) { super(msg); }
}
