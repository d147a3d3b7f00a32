/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryDevice: a device found by a device discovery (from its I-Am). */
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a found device's address, device id, vendor id (-1 by default) and model name.
 */
public class BDiscoveryDevice extends BComponent
{
  public static final Property address = newProperty(0, new BBacnetAddress(), null);
  public static final Property deviceId = newProperty(0, BBacnetObjectIdentifier.DEFAULT_DEVICE, null);
  public static final Property vendorId = newProperty(0, -1, null);
  public static final Property modelName = newProperty(0, "", null);

  public BBacnetAddress getAddress() { return (BBacnetAddress)get(address); }
  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }
  public int getVendorId() { return getInt(vendorId); }
  public String getModelName() { return getString(modelName); }

  public static final Type TYPE = Sys.loadType(BDiscoveryDevice.class);
  public Type getType() { return TYPE; }
}
