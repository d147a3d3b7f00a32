/* Stand-in for Niagara's javax.baja.bacnet.config.BBacnetConfigDeviceExt: the "config" extension of a device: its device object and other objects. */
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetConfigDeviceExt extends BComponent
{
  public static final Property deviceObject = newProperty(0, new BBacnetDeviceObject(), null);

  public BBacnetDeviceObject getDeviceObject() { return (BBacnetDeviceObject)get(deviceObject); }

  /** The object child with this identifier, or null. */
  public BBacnetObject lookupBacnetObject(BBacnetObjectIdentifier id)
  {
    for (BBacnetObject o : getChildren(BBacnetObject.class)) if (o.getObjectId().equals(id)) return o;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BBacnetConfigDeviceExt.class);
  public Type getType() { return TYPE; }
}
