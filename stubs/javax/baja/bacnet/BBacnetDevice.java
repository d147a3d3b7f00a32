/* Stand-in for Niagara's javax.baja.bacnet.BBacnetDevice: a BACnet device of the station, reached by its address (bound by instance when needed). */
package javax.baja.bacnet;

import com.tridium.bacnet.asn.AsnConst;
import com.tridium.bacnet.history.BBacnetHistoryDeviceExt;
import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.transport.TransactionException;

import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.util.BBacnetEnumerationList;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.util.PollList;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

public class BBacnetDevice extends BDevice
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public static final Property maxAPDULengthAccepted = newProperty(0, 480, null);
  public static final Property segmentationSupported = newProperty(0, BBacnetSegmentation.noSegmentation, null);
  public static final Property config = newProperty(0, new BBacnetConfigDeviceExt(), null);
  public static final Property points = newProperty(0, new BBacnetPointDeviceExt(), null);
  public static final Property schedules = newProperty(0, new BBacnetScheduleDeviceExt(), null);
  public static final Property trendLogs = newProperty(0, new BBacnetHistoryDeviceExt(), null);
  public static final Property enumerationList = newProperty(0, new BBacnetEnumerationList(), null);
  public static final Action upload = newAction(0, new BUploadParameters(), null);

  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public void setAddress(BBacnetAddress v) { set(address, v); }
  public int getMaxAPDULengthAccepted() { return getInt(maxAPDULengthAccepted); }
  public void setMaxAPDULengthAccepted(int v) { setInt(maxAPDULengthAccepted, v); }
  public BBacnetSegmentation getSegmentationSupported() { return (BBacnetSegmentation)get(segmentationSupported); }
  public void setSegmentationSupported(BBacnetSegmentation v) { set(segmentationSupported, v); }
  public BBacnetConfigDeviceExt getConfig() { return (BBacnetConfigDeviceExt)get(config); }
  public BBacnetPointDeviceExt getPoints() { return (BBacnetPointDeviceExt)get(points); }
  public BScheduleDeviceExt getSchedules() { return (BScheduleDeviceExt)get(schedules); }
  public BHistoryDeviceExt getTrendLogs() { return (BHistoryDeviceExt)get(trendLogs); }
  public BBacnetEnumerationList getEnumerationList() { return (BBacnetEnumerationList)get(enumerationList); }

  /** The device object identifier (device:4194303 until uploaded). */
  public BBacnetObjectIdentifier getObjectId() { return getConfig().getDeviceObject().getObjectId(); }

  /** Vendor identifier of the device object; -1 until known. */
  public int getVendorId() { return getConfig().getDeviceObject().getVendorIdentifier().getInt(); }

  /** From the uploaded protocol-services-supported; true while unknown. */
  public boolean isServiceSupported(String service)
  {
    BBacnetBitString bits = getConfig().getDeviceObject().getProtocolServicesSupported();
    return bits.length() == 0 || bits.getBit(BacnetBitStringUtil.getBitIndex("BacnetServicesSupported", service));
  }

  public boolean isOperational() { return !getStatus().isDisabled() && !getStatus().isDown() && !getStatus().isFault(); }

////////////////////////////////////////////////////////////////
// Property information
////////////////////////////////////////////////////////////////

  /** Standard properties from the built-in table; others from getVendorPropertyInfo (null when it fails). */
  public final PropertyInfo getPropertyInfo(int objectType, int propertyId)
  {
    if (!BBacnetPropertyIdentifier.presentValue.getRange().isOrdinal(propertyId))
    {
      try { return getVendorPropertyInfo(objectType, propertyId); }
      catch (Exception e) { return null; }
    }
    String name = BBacnetPropertyIdentifier.make(propertyId).getTag();
    if (propertyId == 85 || propertyId == 104 || propertyId == 87)
    {
      boolean binary = objectType >= 3 && objectType <= 5;
      int asn = objectType <= 2 ? AsnConst.ASN_REAL : binary ? AsnConst.ASN_ENUMERATED
        : objectType == 13 || objectType == 14 || objectType == 19 ? AsnConst.ASN_UNSIGNED : AsnConst.ASN_UNKNOWN;
      return new PropertyInfo(name, propertyId, asn, propertyId == 87, binary ? "bacnet:BacnetBinaryPv" : "", "all");
    }
    for (String e : STANDARD.split(" "))
    {
      String[] f = e.split(":");
      if (Integer.parseInt(f[0]) == propertyId)
        return new PropertyInfo(name, propertyId, Integer.parseInt(f[1]), f.length > 2, "", f[1].equals("4") ? "units" : "no");
    }
    return new PropertyInfo(name, propertyId, AsnConst.ASN_UNKNOWN, false, "", "no");
  }

  /** Properties outside the standard range; none here. */
  protected PropertyInfo getVendorPropertyInfo(int objectType, int propertyId) { return null; }

  /** id:application tag[:a for arrays] of standard properties. */
  private static final String STANDARD = "0:8 1:8 4:7 11:2 12:7 13:1 17:2 22:4 25:4 28:7 35:8 36:9 41:9 42:2 43:7 44:7 45:4 "
    + "46:7 52:8 56:10 57:11 58:7 59:4 62:2 63:2 64:2 65:4 69:4 70:7 72:9 73:2 74:2 75:12 76:12:a 77:7 79:9 81:1 96:8 97:8 "
    + "98:2 99:1 103:9 106:4 107:9 110:7:a 111:8 112:9 117:9 120:2 121:7 139:2";

////////////////////////////////////////////////////////////////
// Ping, upload, poll
////////////////////////////////////////////////////////////////

  /** Reads the device's system status; an unbound address is bound from the device instance first. */
  public void doPing() throws Exception
  {
    try
    {
      bind();
      client().readProperty(getAddress(), getObjectId(), 112);
      pingOk();
    }
    catch (BacnetException e) { pingFail(e.getMessage()); }
  }

  /** Finds the device of this instance on the network when no device answers at the address. */
  private void bind()
  {
    BBacnetAddress a = getAddress();
    // This stub looks the device up in the simulated SimNet network and, if that instance is
    // online, overwrites the address directly; a real BACnet driver finds a device by its instance
    // number with a Who-Is request and the device's I-Am reply.
    if (SimNet.find(a.getNetworkNumber(), a.getMacAddress().getBytes()) != null) return;
    SimDevice d = SimNet.findByInstance(getObjectId().getInstanceNumber());
    if (d != null && d.isOnline()) setAddress(new BBacnetAddress(d.getNetworkNumber(), d.getMac()));
  }

  /** Uploads the device object (and, if recursive, the other config objects). */
  public void doUpload(BUploadParameters p, Context cx) throws Exception
  {
    bind();
    getConfig().getDeviceObject().upload();
    setMaxAPDULengthAccepted(getConfig().getDeviceObject().getMaxAPDULengthAccepted().getInt());
    setSegmentationSupported(getConfig().getDeviceObject().getSegmentationSupported());
    if (p == null || p.getRecursive())
      for (BBacnetObject o : getConfig().getChildren(BBacnetObject.class)) if (o != getConfig().getDeviceObject()) o.upload();
  }

  /** Reads each entry and hands the value to its proxy (fromEncodedValue with the entry as context). */
  public void poll(PollList list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      PollListEntry e = list.get(i);
      boolean main = e.getPropertyId() == e.getPollable().getPropertyId().getOrdinal();
      try
      {
        byte[] v = client().readProperty(getAddress(), e.getObjectId(), e.getPropertyId(), e.getPropertyArrayIndex());
        e.getPollable().fromEncodedValue(v, null, e);
      }
      catch (TransactionException x)
      {
        pingFail(x.getMessage());
        return;
      }
      catch (BacnetException x)
      {
        if (main) e.getPollable().readFail(x.getMessage());
      }
    }
  }

  BBacnetClientLayer client() throws BacnetException { return BBacnetObject.client(this); }

  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
  public Type getType() { return TYPE; }
}
