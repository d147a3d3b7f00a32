/* Stand-in for Niagara's javax.baja.bacnet.io.ErrorType: the error class and error code of a BACnet error. */
package javax.baja.bacnet.io;

public class ErrorType
{
  // error classes
  public static final int DEVICE = 0, OBJECT = 1, PROPERTY = 2, RESOURCES = 3, SECURITY = 4, SERVICES = 5;
  // error codes
  public static final int OTHER = 0, INVALID_DATA_TYPE = 9, INVALID_FILE_START_POSITION = 11, PASSWORD_FAILURE = 26,
    SERVICE_REQUEST_DENIED = 29, UNKNOWN_OBJECT = 31, UNKNOWN_PROPERTY = 32, UNSUPPORTED_OBJECT_TYPE = 36,
    VALUE_OUT_OF_RANGE = 37, WRITE_ACCESS_DENIED = 40, INVALID_ARRAY_INDEX = 42;

  public ErrorType(int errorClass, int errorCode) { this.errorClass = errorClass; this.errorCode = errorCode; }

  public int getErrorClass() { return errorClass; }
  public int getErrorCode() { return errorCode; }

  public String toString() { return "class " + errorClass + " code " + errorCode; }

  private final int errorClass;
  private final int errorCode;
}
