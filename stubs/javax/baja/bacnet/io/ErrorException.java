/* Stand-in for Niagara's javax.baja.bacnet.io.ErrorException. */
package javax.baja.bacnet.io;

public class ErrorException extends javax.baja.bacnet.BacnetException
{
  public ErrorException() { super(); }
  public ErrorException(String msg) { super(msg); }
}
