/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference: an object, property id and array index. */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetObjectPropertyReference extends BStruct
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, 85, null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);

  public BBacnetObjectPropertyReference() { }

  public BBacnetObjectPropertyReference(BBacnetObjectIdentifier oid, int id, int index)
  {
    set(objectId, oid);
    setInt(propertyId, id);
    setInt(propertyArrayIndex, index);
  }

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v); }
  public int getPropertyId() { return getInt(propertyId); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

  public static final Type TYPE = Sys.loadType(BBacnetObjectPropertyReference.class);
  public Type getType() { return TYPE; }
}
