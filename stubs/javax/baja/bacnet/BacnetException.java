/* Stand-in for Niagara's javax.baja.bacnet.BacnetException. */
package javax.baja.bacnet;

public class BacnetException extends Exception
{
  public BacnetException() { super(); }
  public BacnetException(String msg) { super(msg); }
}
