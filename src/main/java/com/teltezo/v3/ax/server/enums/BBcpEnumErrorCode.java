/*
 * Enumerates result codes as a frozen enum, with ok at ordinal 0 and twenty-five failure codes
 * numbered without gaps from 1 to 25. Each int constant equals the ordinal of the instance built
 * from it. Code can therefore compare a received number against the constants, or turn it into the
 * shared instance with make(int); make(String) does the same from a tag. Because there are no
 * gaps, every value from 0 to 25 matches exactly one instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumErrorCode
    extends BFrozenEnum
{
    /**
     * Zero is the success value and every other constant in this type is a failure code, so a test
     * for success needs only a check against OK.
     */
    public static final int OK = 0;
    public static final int INTERNAL_ERROR = 1;
    public static final int INVALID_DEVICE_HANDLE = 2;
    public static final int INVALID_NETWORK_HANDLE = 3;
    public static final int INCOMPATIBLE_VERSION = 4;
    public static final int INVALID_REQUEST_ARGUMENT = 5;
    public static final int FILE_ERROR = 6;
    public static final int NETWORK_SERVICE_TUNNEL_ERROR = 7;
    public static final int RESSOURCE_NOT_AVAILABLE = 8;
    public static final int UNSUPPORTED_NETWORK_TYPE = 9;
    public static final int INVALID_VERSION = 10;
    public static final int DEVICE_NOT_INITIALIZED = 11;
    public static final int FIELD_BUS_SERVICE_ERROR = 12;
    public static final int DATABASE_SERVICE_ERROR = 13;
    public static final int OBJECT_REFERENCE_ERROR = 14;
    public static final int SERVICE_NOT_IMPLEMENTED = 15;
    public static final int INVALID_SESSION_CODE = 16;
    public static final int PROPERTY_NOT_FOUND = 17;
    public static final int TRANSACTION_PROCESSING_ERROR = 18;
    public static final int DEVICE_SERVICE_NOT_SUPPORTED = 19;
    public static final int LIST_FOLDER_ERROR = 20;
    public static final int TRANSACTION_TIMEOUT = 21;
    public static final int INVALID_PERMISSION = 22;
    public static final int RESSOURCE_BUSY = 23;
    public static final int NOT_BCP_V3DEVICE = 24;
    /**
     * MAX_CONNECTION_EXCEEDED at 25 is the highest ordinal, so the codes defined here run from 0
     * to 25.
     */
    public static final int MAX_CONNECTION_EXCEEDED = 25;

    /**
     * Each instance is built once from its int constant and declared before TYPE, so all 26 exist
     * by the time the type is loaded. The range that make searches holds these instances.
     */
    public static final BBcpEnumErrorCode ok = new BBcpEnumErrorCode(OK);
    public static final BBcpEnumErrorCode internalError = new BBcpEnumErrorCode(INTERNAL_ERROR);
    public static final BBcpEnumErrorCode invalidDeviceHandle = new BBcpEnumErrorCode(INVALID_DEVICE_HANDLE);
    public static final BBcpEnumErrorCode invalidNetworkHandle = new BBcpEnumErrorCode(INVALID_NETWORK_HANDLE);
    public static final BBcpEnumErrorCode incompatibleVersion = new BBcpEnumErrorCode(INCOMPATIBLE_VERSION);
    public static final BBcpEnumErrorCode invalidRequestArgument = new BBcpEnumErrorCode(INVALID_REQUEST_ARGUMENT);
    public static final BBcpEnumErrorCode fileError = new BBcpEnumErrorCode(FILE_ERROR);
    public static final BBcpEnumErrorCode networkServiceTunnelError = new BBcpEnumErrorCode(NETWORK_SERVICE_TUNNEL_ERROR);
    public static final BBcpEnumErrorCode ressourceNotAvailable = new BBcpEnumErrorCode(RESSOURCE_NOT_AVAILABLE);
    public static final BBcpEnumErrorCode unsupportedNetworkType = new BBcpEnumErrorCode(UNSUPPORTED_NETWORK_TYPE);
    public static final BBcpEnumErrorCode invalidVersion = new BBcpEnumErrorCode(INVALID_VERSION);
    public static final BBcpEnumErrorCode deviceNotInitialized = new BBcpEnumErrorCode(DEVICE_NOT_INITIALIZED);
    public static final BBcpEnumErrorCode fieldBusServiceError = new BBcpEnumErrorCode(FIELD_BUS_SERVICE_ERROR);
    public static final BBcpEnumErrorCode databaseServiceError = new BBcpEnumErrorCode(DATABASE_SERVICE_ERROR);
    public static final BBcpEnumErrorCode objectReferenceError = new BBcpEnumErrorCode(OBJECT_REFERENCE_ERROR);
    public static final BBcpEnumErrorCode serviceNotImplemented = new BBcpEnumErrorCode(SERVICE_NOT_IMPLEMENTED);
    public static final BBcpEnumErrorCode invalidSessionCode = new BBcpEnumErrorCode(INVALID_SESSION_CODE);
    public static final BBcpEnumErrorCode propertyNotFound = new BBcpEnumErrorCode(PROPERTY_NOT_FOUND);
    public static final BBcpEnumErrorCode transactionProcessingError = new BBcpEnumErrorCode(TRANSACTION_PROCESSING_ERROR);
    public static final BBcpEnumErrorCode deviceServiceNotSupported = new BBcpEnumErrorCode(DEVICE_SERVICE_NOT_SUPPORTED);
    public static final BBcpEnumErrorCode listFolderError = new BBcpEnumErrorCode(LIST_FOLDER_ERROR);
    public static final BBcpEnumErrorCode transactionTimeout = new BBcpEnumErrorCode(TRANSACTION_TIMEOUT);
    public static final BBcpEnumErrorCode invalidPermission = new BBcpEnumErrorCode(INVALID_PERMISSION);
    public static final BBcpEnumErrorCode ressourceBusy = new BBcpEnumErrorCode(RESSOURCE_BUSY);
    public static final BBcpEnumErrorCode notBcpV3Device = new BBcpEnumErrorCode(NOT_BCP_V3DEVICE);
    public static final BBcpEnumErrorCode maxConnectionExceeded = new BBcpEnumErrorCode(MAX_CONNECTION_EXCEEDED);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumErrorCode.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumErrorCode make(int ordinal)
  {
    // Reaches the shared range through ok; for example, make(22) returns invalidPermission and
    // make(0) returns ok. A number outside 0 to 25 has no instance in this type.
    return (BBcpEnumErrorCode)ok.getRange().get(ordinal, false);
  }

  public static final BBcpEnumErrorCode make(String tag)
  {
    // Looks up a tag over the same range, so it returns the same shared instance that the matching
    // ordinal would.
    return (BBcpEnumErrorCode)ok.getRange().get(tag);
  }

  /**
   * The constructor is private on a final class, so the 26 fields above stay the only instances.
   */
  private BBcpEnumErrorCode(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
