/* Stand-in for Niagara's BACnet device enumeration list: the property identifiers a device knows, standard plus vendor ones added per device. */
package javax.baja.bacnet.util;

import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetEnumerationList extends BStruct
{
  public static final Property propertyIdRange = newProperty(0, BEnumRange.make(BBacnetPropertyIdentifier.TYPE), null);

  public BEnumRange getPropertyIdRange() { return (BEnumRange)get(propertyIdRange); }

  /** Adds a (vendor) property identifier to the range. */
  public void addNewPropertyId(String name, int id)
  {
    BEnumRange r = getPropertyIdRange();
    int[] o = r.getOrdinals();
    int[] no = new int[o.length + 1];
    String[] nt = new String[o.length + 1];
    for (int i = 0; i < o.length; i++) { no[i] = o[i]; nt[i] = r.getTag(o[i]); }
    no[o.length] = id;
    nt[o.length] = name;
    set(propertyIdRange, BEnumRange.make(no, nt));
  }

  public static final Type TYPE = Sys.loadType(BBacnetEnumerationList.class);
  public Type getType() { return TYPE; }
}
