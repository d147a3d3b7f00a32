/* Stand-in for Niagara's javax.baja.security.AuthenticationException. */
package javax.baja.security;

public class AuthenticationException extends RuntimeException
{
  public AuthenticationException() { super(); }
  public AuthenticationException(String msg) { super(msg); }
}
