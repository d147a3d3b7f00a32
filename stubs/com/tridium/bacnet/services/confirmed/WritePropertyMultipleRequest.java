/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.WritePropertyMultipleRequest: decodes the write access specifications. */
package com.tridium.bacnet.services.confirmed;

import java.util.Vector;

import com.tridium.bacnet.asn.AsnInputStream;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;

/**
 * Decodes write access specs until the stream is empty, keeping each value as the raw bytes
 * between its [2] tags; a missing array index or priority becomes -1, which readers must treat as
 * absent.
 */
public class WritePropertyMultipleRequest
{
  /** One property value to write; priority -1 when absent. */
  public static class PropertyWrite
  {
    public PropertyWrite(int propertyId, int arrayIndex, byte[] value, int priority)
    {
      this.propertyId = propertyId;
      this.arrayIndex = arrayIndex;
      this.value = value;
      this.priority = priority;
    }
    public final int propertyId, arrayIndex, priority;
    public final byte[] value;
  }

  /** One object and the values to write into it. */
  public static class WriteAccessSpec
  {
    public WriteAccessSpec(BBacnetObjectIdentifier objectId, Vector<PropertyWrite> writes) { this.objectId = objectId; this.writes = writes; }
    public final BBacnetObjectIdentifier objectId;
    public final Vector<PropertyWrite> writes;
  }

  /** Each spec: [0] object, [1] { [0] property, [1] index?, [2] value, [3] priority? }... */
  public void readEncoded(AsnInputStream in) throws AsnException
  {
    while (in.available() > 0)
    {
      BBacnetObjectIdentifier oid = in.readObjectIdentifier(0);
      Vector<PropertyWrite> writes = new Vector<>();
      in.readOpeningTag(1);
      while (!in.isClosingTag(1))
      {
        int p = (int)in.readUnsigned(0);
        int index = in.isContext(1) ? (int)in.readUnsigned(1) : -1;
        in.readOpeningTag(2);
        byte[] v = in.readEncodedUntilClosing(2);
        in.readClosingTag(2);
        int prio = in.isContext(3) ? (int)in.readUnsigned(3) : -1;
        writes.add(new PropertyWrite(p, index, v, prio));
      }
      in.readClosingTag(1);
      specs.add(new WriteAccessSpec(oid, writes));
    }
  }

  /** A vector of {@link WriteAccessSpec}. */
  public Vector<WriteAccessSpec> getListOfWriteAccessSpecs() { return specs; }

  private final Vector<WriteAccessSpec> specs = new Vector<>();
}
