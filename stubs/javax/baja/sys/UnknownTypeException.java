/* Stand-in for Niagara's javax.baja.sys.UnknownTypeException. */
package javax.baja.sys;

public class UnknownTypeException extends BajaRuntimeException
{
  public UnknownTypeException(String msg) { super(msg); }
}
