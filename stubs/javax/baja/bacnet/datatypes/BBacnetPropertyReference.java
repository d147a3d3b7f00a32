/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetPropertyReference: a property id and array index (-1 = none). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPropertyReference extends BStruct
{
  public static final Property propertyId = newProperty(0, 85, null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);

  public BBacnetPropertyReference() { }
  public BBacnetPropertyReference(int id, int index) { setInt(propertyId, id); setInt(propertyArrayIndex, index); }

  public int getPropertyId() { return getInt(propertyId); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }

  public static final Type TYPE = Sys.loadType(BBacnetPropertyReference.class);
  public Type getType() { return TYPE; }
}
