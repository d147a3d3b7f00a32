/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference: an object property reference in a given device. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDeviceObjectPropertyReference extends BBacnetObjectPropertyReference
{
  public static final Property deviceId = newProperty(0, BBacnetObjectIdentifier.DEFAULT_DEVICE, null);

  public BBacnetDeviceObjectPropertyReference() { }

  public BBacnetDeviceObjectPropertyReference(BBacnetObjectIdentifier oid, int id, int index, BBacnetObjectIdentifier device)
  {
    super(oid, id, index);
    set(deviceId, device);
  }

  public BBacnetObjectIdentifier getDeviceId() { return (BBacnetObjectIdentifier)get(deviceId); }
  public void setDeviceId(BBacnetObjectIdentifier v) { set(deviceId, v); }

  public static final Type TYPE = Sys.loadType(BBacnetDeviceObjectPropertyReference.class);
  public Type getType() { return TYPE; }
}
