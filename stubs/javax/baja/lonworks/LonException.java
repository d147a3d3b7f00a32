/* Stand-in for Niagara's javax.baja.lonworks.LonException: a failed LonWorks transaction (unchecked). */
package javax.baja.lonworks;

import javax.baja.sys.BajaRuntimeException;

public class LonException extends BajaRuntimeException
{
  public LonException(String msg) { super(msg); }
}
