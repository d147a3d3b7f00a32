/* Stand-in for Niagara's com.tridium.bacnet.services.unconfirmed.IHaveRequest: an I-Have received from a device. */
package com.tridium.bacnet.services.unconfirmed;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;

/**
 * Holds an I-Have's device, object and name; getEncoding always returns ansiX34, whatever the name
 * contains.
 */
public class IHaveRequest
{
  public IHaveRequest(BBacnetObjectIdentifier deviceId, BBacnetObjectIdentifier objectId, String objectName)
  {
    this.deviceId = deviceId;
    this.objectId = objectId;
    this.objectName = objectName;
  }

  public BBacnetObjectIdentifier getDeviceId() { return deviceId; }
  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public String getObjectName() { return objectName; }
  /** Names are sent as UTF-8 (character set 0). */
  public BCharacterSetEncoding getEncoding() { return BCharacterSetEncoding.ansiX34; }

  private final BBacnetObjectIdentifier deviceId;
  private final BBacnetObjectIdentifier objectId;
  private final String objectName;
}
