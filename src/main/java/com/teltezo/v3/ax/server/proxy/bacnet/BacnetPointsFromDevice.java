/*
 * Reads BACnet properties from a live device and writes a point inventory into an XML tree.
 * discover appends a "PtsD" element under the node given to the constructor. It then walks the
 * device's object list and adds a "Pt" element for each analog, binary or multi-state object, with
 * its type, instance and name and, when the reads allow it, writable and units attributes. Every
 * read goes through readProperty, which refuses unreachable devices and turns BACnet errors into
 * BcpException. The no-argument constructor leaves device and node null, so discover and the reads
 * need the two-argument constructor.
 */
package com.teltezo.v3.ax.server.proxy.bacnet;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.api.bacnet.server.ConfirmedRequestPdu_readProperty;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.xml.XElem;

public class BacnetPointsFromDevice
{

  /**
   * Logger shared by all instances; readProperty traces each request through it.
   */
  protected static final Log log = Log.getLog("bcsv3.prot");
  /**
   * Together with APPLICATION_OBJECT_INDEX, this addresses the single object that
   * getDeviceApplicationIndex reads.
   */
  private static final int APPLICATION_OBJECT_TYPE = 19;// Multi-state value object
  private static final int APPLICATION_OBJECT_INDEX = 0;
  /**
   * Parent that discover appends its "PtsD" element to, once per call.
   */
  private XElem destinationPointNode;
  private BBacnetDevice device;

  public int getDeviceApplicationIndex()
  {
    try
    {
      // Reads property 85 of multi-state value instance 0, an unsigned state number.
      byte propertyContainer[] = readProperty(BacnetPointsFromDevice.APPLICATION_OBJECT_TYPE,
            BacnetPointsFromDevice.APPLICATION_OBJECT_INDEX, 85);
      // A device that fails the status check makes readProperty throw BcpException, which is
      // caught below with any decoding error, so callers only ever see a number.
      return AsnUtil.fromAsnUnsignedInt(propertyContainer);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // -1 marks any failure, whether the device is unreachable or the read or decoding fails.
      return -1; // if the device is down
    }
  }

  public void discover() throws BcpException
  {
    BBacnetArray objectList;
    int objectType;
    int objectInstance;

    // Created and attached before any read, so a failure later in the loop leaves a partly filled
    // "PtsD" in the destination tree.
    XElem pointsElem = new XElem("PtsD");
    destinationPointNode.addContent(pointsElem);

    objectList = device.getConfig().getDeviceObject().getObjectList();
    // The object list is addressed 1-based, so the loop runs from 1 to getSize inclusive.
    for (int i = 1; i <= objectList.getSize(); i++)
    {
      BBacnetObjectIdentifier obj = (BBacnetObjectIdentifier)objectList.getElement(i);

      objectType = obj.getObjectType();
      objectInstance = obj.getInstanceNumber();
      // Object types outside the listed cases fall to default and add no element.
      switch (objectType)
      {
        // analog, binary and multistate input/output/value objects
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 13:
        case 14:
        case 19:
          XElem pointElem = new XElem("Pt");
          pointsElem.addContent(pointElem);
          pointElem.addAttr("od", String.valueOf(objectType));
          pointElem.addAttr("ox", String.valueOf(objectInstance));

          // name
          byte propertyContainer[] = null;
          try
          {
            // A BcpException from this read is not caught here and ends discover at once. Only an
            // AsnException from decoding is mapped to invalidRequestArgument.
            propertyContainer = readProperty(objectType, objectInstance, 77);
            pointElem.addAttr("n", AsnUtil.fromAsnCharacterString(propertyContainer));
          }
          catch (AsnException e)
          {
            e.printStackTrace();
        	throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
          }

          // writable
          try
          {
            propertyContainer = readProperty(objectType, objectInstance, 104);
            // An empty or null response, or any exception below, marks the point "w"="f". A
            // non-empty response adds no "w" attribute.
            if ((propertyContainer == null) || (propertyContainer.length == 0))
            {
              pointElem.addAttr("w", "f");
            }
          }
          catch (Exception e)
          {
            pointElem.addAttr("w", "f");
          }

          // units
          try
          {
            propertyContainer = readProperty(objectType, objectInstance, 117);
            if ((propertyContainer != null) && (propertyContainer.length > 0))
            {
              // The units attribute is written only for a non-empty response. Read or decode
              // failures are swallowed so the point is still listed.
              pointElem.addAttr("u", String.valueOf(AsnUtil.fromAsnEnumerated(propertyContainer)));
            }
          }
          catch (Exception e)
          {
          }
          break;

        default: // point types not handled

      }
    }
  }

  private final byte[] readProperty(int req_objectType, int req_objectInstance,
        int req_propertyIdentifier) throws BcpException
  {
    // Every read checks the device status first, so an offline device fails before any request is
    // built.
    if (this.isReachableStatus(device.getStatus()) == false)
    {
      throw new BcpException(BBcpEnumErrorCode.fieldBusServiceError);
    }

    ConfirmedRequestPdu_readProperty property = new ConfirmedRequestPdu_readProperty();

    property.req_macAddress = new ByteArray(device.getAddress().getMacAddress().getBytes());
    property.req_networkNumber = device.getAddress().getNetworkNumber();
    property.req_objectType = req_objectType;
    property.req_objectInstance = req_objectInstance;
    property.req_propertyIdentifier = req_propertyIdentifier;
    // -1 leaves the read without an array index.
    property.req_propertyArrayIndex = -1;

    try
    {
      log.trace("Read property: mac=" + (property.req_macAddress == null ? "null"
            : property.req_macAddress.toString()) + ", nn=" + property.req_networkNumber + ", ot="
                  + property.req_objectType + ", oi=" + property.req_objectInstance + ", pi"
                  + property.req_propertyIdentifier);
      property.process();
    }
    catch (BacnetException e)
    {
      e.printStackTrace();
      throw new BcpException(BBcpEnumErrorCode.fieldBusServiceError);
    }

    // A null response value is passed on as null. Callers check it before decoding, except for the
    // name read.
    return property.rsp_propertyValue == null ? null : property.rsp_propertyValue.getBytes();
  }

  private final boolean isReachableStatus(BStatus status)
  {
    boolean status_ok = false;

    // Reachable means the status is not nullStatus and not down, disabled or in fault. Any one of
    // these makes the device count as unreachable.
    if (!status.equals(BStatus.nullStatus) && !status.isDown() && !status.isDisabled()
          && !status.isFault())
    {
      status_ok = true;
    }

    return status_ok;
  }

  public BacnetPointsFromDevice(BBacnetDevice device, XElem destinationPointNode)
  {
    this.destinationPointNode = destinationPointNode;
    this.device = device;
  }

  public BacnetPointsFromDevice()
  {

  }
}
