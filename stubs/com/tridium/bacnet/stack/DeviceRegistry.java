/* Stand-in for Niagara's com.tridium.bacnet.stack.DeviceRegistry: what the stack knows of each device address (max APDU, segmentation). */
package com.tridium.bacnet.stack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetSegmentation;

public final class DeviceRegistry
{
  private DeviceRegistry() { }

  /** Max APDU length the device at this address accepts; the device object default until learned. */
  public static int getMaxApduLengthSupported(BBacnetAddress a)
  {
    Object[] e = entries.get(a.toString());
    return e != null ? (Integer)e[0] : ((BBacnetUnsigned)BBacnetDeviceObject.maxAPDULengthAccepted.getDefaultValue()).getInt();
  }

  /** Learns max APDU and segmentation from the device's own device object. */
  public static void update(BBacnetDevice d)
  {
    try
    {
      d.getConfig().getDeviceObject().upload();
      BBacnetDeviceObject o = d.getConfig().getDeviceObject();
      learn(d.getAddress(), o.getMaxAPDULengthAccepted().getInt(), o.getSegmentationSupported());
      d.setMaxAPDULengthAccepted(o.getMaxAPDULengthAccepted().getInt());
      d.setSegmentationSupported(o.getSegmentationSupported());
    }
    catch (Exception e) { d.getLog().trace("device registry update failed: " + e); }
  }

  static void learn(BBacnetAddress a, int maxApdu, BBacnetSegmentation s) { entries.put(a.toString(), new Object[] { maxApdu, s }); }

  private static final Map<String, Object[]> entries = new ConcurrentHashMap<>();
}
