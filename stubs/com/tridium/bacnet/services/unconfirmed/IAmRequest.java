/* Stand-in for Niagara's com.tridium.bacnet.services.unconfirmed.IAmRequest: an I-Am received from a device. */
package com.tridium.bacnet.services.unconfirmed;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetSegmentation;

/**
 * Holds an I-Am's device identifier, max APDU, segmentation and vendor id, passed in already
 * decoded.
 */
public class IAmRequest
{
  public IAmRequest(BBacnetObjectIdentifier deviceId, int maxApdu, BBacnetSegmentation segmentation, int vendorId)
  {
    this.deviceId = deviceId;
    this.maxApdu = maxApdu;
    this.segmentation = segmentation;
    this.vendorId = vendorId;
  }

  public BBacnetObjectIdentifier getObjectId() { return deviceId; }
  public int getMaxAPDULengthAccepted() { return maxApdu; }
  public BBacnetSegmentation getSegmentationSupported() { return segmentation; }
  public int getVendorId() { return vendorId; }

  private final BBacnetObjectIdentifier deviceId;
  private final int maxApdu;
  private final BBacnetSegmentation segmentation;
  private final int vendorId;
}
