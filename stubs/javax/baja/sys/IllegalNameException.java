/* Stand-in for Niagara's javax.baja.sys.IllegalNameException. */
package javax.baja.sys;

public class IllegalNameException extends BajaRuntimeException
{
  public IllegalNameException(String msg) { super(msg); }
}
