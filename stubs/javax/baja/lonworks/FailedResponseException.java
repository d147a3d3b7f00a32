/* Stand-in for Niagara's javax.baja.lonworks.FailedResponseException. */
package javax.baja.lonworks;

public class FailedResponseException extends LonException
{
  public FailedResponseException() { super(); }
  public FailedResponseException(String msg) { super(msg); }
}
