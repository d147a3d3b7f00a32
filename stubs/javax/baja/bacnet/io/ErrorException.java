/* Stand-in for Niagara's javax.baja.bacnet.io.ErrorException: a BACnet Error PDU, with the service's extra parameters. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class ErrorException extends BacnetException
{
  public ErrorException(ErrorType type) { this(type, null); }

  public ErrorException(ErrorType type, Object[] parameters)
  {
    super("BACnet error: " + type);
    this.type = type;
    this.parameters = parameters;
  }

  public ErrorType getErrorType() { return type; }

  /** Service specific: [BBacnetObjectPropertyReference] for write-property-multiple, [Long vendor, Long service, BBlob] for private transfer. */
  public Object[] getErrorParameters() { return parameters; }

  private final ErrorType type;
  private final Object[] parameters;
}
