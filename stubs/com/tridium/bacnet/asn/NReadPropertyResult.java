/* Stand-in for Niagara's com.tridium.bacnet.asn.NReadPropertyResult: one result of a read, a value or an error. */
package com.tridium.bacnet.asn;

import javax.baja.bacnet.io.ErrorType;
import javax.baja.bacnet.io.PropertyValue;

public class NReadPropertyResult implements PropertyValue
{
  public NReadPropertyResult(int propertyId, int arrayIndex, byte[] value, ErrorType error)
  {
    this.propertyId = propertyId;
    this.arrayIndex = arrayIndex;
    this.value = value;
    this.error = error;
  }

  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return arrayIndex; }
  /** The encoded value; null when the read failed. */
  public byte[] getPropertyValue() { return value; }
  /** The error of a failed read, else null. */
  public ErrorType getError() { return error; }

  private final int propertyId;
  private final int arrayIndex;
  private final byte[] value;
  private final ErrorType error;
}
