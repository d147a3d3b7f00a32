/* Stand-in for Niagara's javax.baja.bacnet.io.RejectException. */
package javax.baja.bacnet.io;

public class RejectException extends javax.baja.bacnet.BacnetException
{
  public RejectException() { super(); }
  public RejectException(String msg) { super(msg); }
}
