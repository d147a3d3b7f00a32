/* Stand-in for Niagara's javax.baja.bacnet.BacnetException: a failed BACnet request. */
package javax.baja.bacnet;

public class BacnetException extends Exception
{
  public BacnetException(String msg) { super(msg); }
}
