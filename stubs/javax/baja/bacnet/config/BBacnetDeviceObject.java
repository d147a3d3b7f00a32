/* Stand-in for Niagara's javax.baja.bacnet.config.BBacnetDeviceObject: the station copy of a device's device object. */
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds only eleven device-object properties, whereas Niagara's class also carries the other
 * standard device-object properties, such as system status, firmware revision and protocol
 * revision, which this stub leaves out.
 */
public class BBacnetDeviceObject extends BBacnetObject
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT_DEVICE, null);
  public static final Property objectName = newProperty(0, "", null);
  public static final Property vendorName = newProperty(0, "", null);
  /** 4294967295 (-1 as an int) until known. */
  public static final Property vendorIdentifier = newProperty(0, BBacnetUnsigned.make(-1), null);
  public static final Property modelName = newProperty(0, "", null);
  public static final Property protocolServicesSupported = newProperty(0, BBacnetBitString.DEFAULT, null);
  public static final Property maxAPDULengthAccepted = newProperty(0, BBacnetUnsigned.make(480), BFacets.make("pId", 62));
  public static final Property segmentationSupported = newProperty(0, BBacnetSegmentation.noSegmentation, null);
  public static final Property objectList = newProperty(0, new BBacnetArray(), null);
  public static final Property maxMaster = newProperty(0, BBacnetUnsigned.make(127), null);
  public static final Property maxInfoFrames = newProperty(0, BBacnetUnsigned.make(1), null);

  public String getObjectName() { return getString(objectName); }
  public String getVendorName() { return getString(vendorName); }
  public BBacnetUnsigned getVendorIdentifier() { return (BBacnetUnsigned)get(vendorIdentifier); }
  public void setVendorIdentifier(BBacnetUnsigned v) { set(vendorIdentifier, v); }
  public String getModelName() { return getString(modelName); }
  public BBacnetBitString getProtocolServicesSupported() { return (BBacnetBitString)get(protocolServicesSupported); }
  public BBacnetUnsigned getMaxAPDULengthAccepted() { return (BBacnetUnsigned)get(maxAPDULengthAccepted); }
  public BBacnetSegmentation getSegmentationSupported() { return (BBacnetSegmentation)get(segmentationSupported); }
  public BBacnetArray getObjectList() { return (BBacnetArray)get(objectList); }

  public static final Type TYPE = Sys.loadType(BBacnetDeviceObject.class);
  public Type getType() { return TYPE; }
}
