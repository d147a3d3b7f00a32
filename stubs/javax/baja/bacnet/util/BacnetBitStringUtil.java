/* Stand-in for Niagara's javax.baja.bacnet.util.BacnetBitStringUtil: bit positions of named BACnet bit strings. */
package javax.baja.bacnet.util;

public final class BacnetBitStringUtil
{
  private BacnetBitStringUtil() { }

  /** Position of a named bit, or -1; only "BacnetServicesSupported" is known. */
  public static int getBitIndex(String bitString, String name)
  {
    if (!"BacnetServicesSupported".equals(bitString)) return -1;
    for (int i = 0; i < SERVICES.length; i++) if (SERVICES[i].equals(name)) return i;
    return -1;
  }

  /** The services of the protocol-services-supported bit string, by bit. */
  static final String[] SERVICES = { "acknowledgeAlarm", "confirmedCovNotification", "confirmedEventNotification",
    "getAlarmSummary", "getEnrollmentSummary", "subscribeCov", "atomicReadFile", "atomicWriteFile", "addListElement",
    "removeListElement", "createObject", "deleteObject", "readProperty", "readPropertyConditional", "readPropertyMultiple",
    "writeProperty", "writePropertyMultiple", "deviceCommunicationControl", "confirmedPrivateTransfer", "confirmedTextMessage",
    "reinitializeDevice", "vtOpen", "vtClose", "vtData", "authenticate", "requestKey", "iAm", "iHave",
    "unconfirmedCovNotification", "unconfirmedEventNotification", "unconfirmedPrivateTransfer", "unconfirmedTextMessage",
    "timeSynchronization", "whoHas", "whoIs", "readRange", "utcTimeSynchronization", "lifeSafetyOperation",
    "subscribeCovProperty", "getEventInformation" };
}
