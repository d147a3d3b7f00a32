/* Stand-in for Niagara's com.tridium.bacnet.ObjectTypeList: the (vendor) properties of object types, read from an XML file. */
package com.tridium.bacnet;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * File format: {@code <objectTypes><objectType id="8"><property id="512" name="modelCode" asnType="7"
 * array="false" type="baja:String" facetControl="no"/>...</objectType>...</objectTypes>}; asnType is the application
 * tag of the value (AsnConst), type the station type of the value, facetControl "all", "units" or "no" (both optional).
 */
public class ObjectTypeList
{
  public static ObjectTypeList make(BOrd file) throws Exception
  {
    XElem root;
    try (InputStream in = ((BIFile)file.get()).getInputStream()) { root = XParser.make(in).parse(); }
    ObjectTypeList l = new ObjectTypeList();
    for (XElem t : root.elems("objectType"))
    {
      Map<Integer, PropertyInfo> props = new LinkedHashMap<>();
      for (XElem p : t.elems("property"))
      {
        int id = p.geti("id");
        props.put(id, new PropertyInfo(p.get("name"), id, p.geti("asnType", -1), p.getb("array", false), p.get("type", ""), p.get("facetControl", "no")));
      }
      l.types.put(t.geti("id"), props);
    }
    return l;
  }

  /** Property ids of the object's type, or null if the type is not in the list. */
  public int[] getPossibleProperties(BBacnetObjectIdentifier objectId)
  {
    Map<Integer, PropertyInfo> props = types.get(objectId.getObjectType());
    if (props == null) return null;
    int[] r = new int[props.size()];
    int i = 0;
    for (Integer id : props.keySet()) r[i++] = id;
    return r;
  }

  /** The property of an object type, or null. */
  public PropertyInfo getPropertyInfo(int objectType, int propertyId)
  {
    Map<Integer, PropertyInfo> props = types.get(objectType);
    return props == null ? null : props.get(propertyId);
  }

  private final Map<Integer, Map<Integer, PropertyInfo>> types = new LinkedHashMap<>();
}
