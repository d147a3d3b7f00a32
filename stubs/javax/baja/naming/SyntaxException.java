/* Stand-in for Niagara's javax.baja.naming.SyntaxException. */
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class SyntaxException extends BajaRuntimeException
{
  public SyntaxException(String msg) { super(msg); }
}
