/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryPoint: a point (object, property, index, value) found by a point discovery. */
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryPoint extends BComponent
{
  public static final Property objectName = newProperty(0, "", null);
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  /** Tag of the property; "" for a row of a whole object. */
  public static final Property propertyIdentifier = newProperty(0, "", null);
  /** Array index as text; "" for none. */
  public static final Property index = newProperty(0, "", null);
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public static final Property description = newProperty(0, "", null);
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  public String getObjectName() { return getString(objectName); }
  public void setObjectName(String v) { setString(objectName, v); }
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v); }
  public String getPropertyIdentifier() { return getString(propertyIdentifier); }
  public void setPropertyIdentifier(String v) { setString(propertyIdentifier, v); }
  public String getIndex() { return getString(index); }
  public void setIndex(String v) { setString(index, v); }
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v); }
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v); }
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v); }

  /** Property id of the tag (a number for tags outside the standard range); -1 for a row of a whole object. */
  public int getPropertyId() { return getPropertyIdentifier().isEmpty() ? -1 : BBacnetPropertyIdentifier.presentValue.getRange().tagToOrdinal(getPropertyIdentifier()); }

  public int getPropertyArrayIndex() { return getIndex().isEmpty() ? -1 : Integer.parseInt(getIndex()); }

  /** An object row (no property) or an array expands into more rows. */
  public boolean hasChildren() { return getPropertyIdentifier().isEmpty() || getValue() instanceof BBacnetArray; }

  public static final Type TYPE = Sys.loadType(BDiscoveryPoint.class);
  public Type getType() { return TYPE; }
}
