/* Stand-in for Niagara's javax.baja.bacnet.export.BLocalBacnetDevice: the station's own BACnet device, with the APDU timeout and retries its requests use. */
package javax.baja.bacnet.export;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NReadPropertyResult;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.PropertyValue;
import javax.baja.bacnet.io.RejectException;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetDevice extends BComponent implements BIBacnetExportObject
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(8, 1), null);
  public static final Property objectName = newProperty(0, "station", null);
  public static final Property vendorName = newProperty(0, "Stand-in", null);
  public static final Property vendorId = newProperty(0, 0, null);
  public static final Property modelName = newProperty(0, "Station", null);
  /** Milliseconds a confirmed request waits for an answer. */
  public static final Property apduTimeout = newProperty(0, 3000, null);
  public static final Property numberOfApduRetries = newProperty(0, 3, null);
  public static final Property maxAPDULengthAccepted = newProperty(0, 1476, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public String getVendorName() { return getString(vendorName); }
  public int getVendorId() { return getInt(vendorId); }
  public String getModelName() { return getString(modelName); }
  public int getApduTimeout() { return getInt(apduTimeout); }
  public void setApduTimeout(int v) { setInt(apduTimeout, v); }
  public int getNumberOfApduRetries() { return getInt(numberOfApduRetries); }
  public void setNumberOfApduRetries(int v) { setInt(numberOfApduRetries, v); }
  public int getMaxAPDULengthAccepted() { return getInt(maxAPDULengthAccepted); }

  /** A property of the station's device object; unknown properties are rejected. */
  public PropertyValue readProperty(BBacnetPropertyReference ref) throws RejectException
  {
    int id = ref.getPropertyId();
    BValue v;
    switch (id)
    {
      case 75: v = getObjectId(); break;
      case 79: v = BDynamicEnum.make(8); break;
      case 77: v = get(objectName); break;
      case 121: v = get(vendorName); break;
      case 120: v = BBacnetUnsigned.make(getVendorId()); break;
      case 70: v = get(modelName); break;
      case 11: v = BBacnetUnsigned.make(getApduTimeout()); break;
      case 73: v = BBacnetUnsigned.make(getNumberOfApduRetries()); break;
      case 62: v = BBacnetUnsigned.make(getMaxAPDULengthAccepted()); break;
      // Any other property id is rejected here with reason 6, including required device properties
      // such as the object list (76). Niagara's local device serves its whole device object
      // instead.
      default: throw new RejectException(6); // parameter out of range
    }
    return new NReadPropertyResult(id, ref.getPropertyArrayIndex(), AsnUtil.toAsn(v), null);
  }

  /** The exported object with this identifier: the device object itself, else null (nothing else is exported). */
  public BIBacnetExportObject lookupBacnetObject(BBacnetObjectIdentifier id) { return id.equals(getObjectId()) ? this : null; }

  public static final Type TYPE = Sys.loadType(BLocalBacnetDevice.class);
  public Type getType() { return TYPE; }
}
