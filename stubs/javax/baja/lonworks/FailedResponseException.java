/* Stand-in for Niagara's javax.baja.lonworks.FailedResponseException: the node did not answer, or answered with a failure. */
package javax.baja.lonworks;

public class FailedResponseException extends LonException
{
  public FailedResponseException(String msg) { super(msg); }
}
