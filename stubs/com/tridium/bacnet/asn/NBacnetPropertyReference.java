/* Stand-in for Niagara's com.tridium.bacnet.asn.NBacnetPropertyReference: a property id and array index (-1 = none) of a request. */
package com.tridium.bacnet.asn;

public class NBacnetPropertyReference
{
  public NBacnetPropertyReference(int propertyId, int arrayIndex) { this.propertyId = propertyId; this.arrayIndex = arrayIndex; }

  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return arrayIndex; }

  private final int propertyId;
  private final int arrayIndex;
}
