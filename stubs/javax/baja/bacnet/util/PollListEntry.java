/* Stand-in for Niagara's javax.baja.bacnet.util.PollListEntry: one property a proxy polls; passed back as the context of its value. */
package javax.baja.bacnet.util;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.sys.BasicContext;

public class PollListEntry extends BasicContext
{
  public PollListEntry(BBacnetObjectIdentifier objectId, int propertyId, int arrayIndex, BBacnetProxyExt pollable)
  {
    this.objectId = objectId;
    this.propertyId = propertyId;
    this.arrayIndex = arrayIndex;
    this.pollable = pollable;
  }

  public BBacnetObjectIdentifier getObjectId() { return objectId; }
  public int getPropertyId() { return propertyId; }
  public int getPropertyArrayIndex() { return arrayIndex; }
  public BBacnetProxyExt getPollable() { return pollable; }

  private final BBacnetObjectIdentifier objectId;
  private final int propertyId;
  private final int arrayIndex;
  private final BBacnetProxyExt pollable;
}
