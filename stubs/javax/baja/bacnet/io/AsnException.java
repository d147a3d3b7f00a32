/* Stand-in for Niagara's javax.baja.bacnet.io.AsnException. */
package javax.baja.bacnet.io;

public class AsnException extends javax.baja.bacnet.BacnetException
{
  public AsnException() { super(); }
  public AsnException(String msg) { super(msg); }
}
