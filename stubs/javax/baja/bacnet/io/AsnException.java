/* Stand-in for Niagara's javax.baja.bacnet.io.AsnException: bytes that are not the expected BACnet ASN.1 encoding. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class AsnException extends BacnetException
{
  public AsnException(String msg) { super(msg); }
}
