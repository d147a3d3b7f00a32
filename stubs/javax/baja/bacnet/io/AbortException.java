/* Stand-in for Niagara's javax.baja.bacnet.io.AbortException. */
package javax.baja.bacnet.io;

public class AbortException extends javax.baja.bacnet.BacnetException
{
  public AbortException() { super(); }
  public AbortException(String msg) { super(msg); }
}
