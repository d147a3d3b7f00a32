/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.ReadPropertyMultipleRequest: decodes the read access specifications. */
package com.tridium.bacnet.services.confirmed;

import java.util.Vector;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.NBacnetPropertyReference;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;

/**
 * Decodes specs until the stream is empty, so the stream must hold only this request's data; a
 * reference without an array index gets -1.
 */
public class ReadPropertyMultipleRequest
{
  /** One object and the properties to read from it. */
  public static class ReadAccessSpec
  {
    public ReadAccessSpec(BBacnetObjectIdentifier objectId, Vector<NBacnetPropertyReference> refs) { this.objectId = objectId; this.refs = refs; }
    public final BBacnetObjectIdentifier objectId;
    public final Vector<NBacnetPropertyReference> refs;
  }

  /** Each spec: [0] object, [1] { [0] property, [1] index? }... */
  public void readEncoded(AsnInputStream in) throws AsnException
  {
    while (in.available() > 0)
    {
      BBacnetObjectIdentifier oid = in.readObjectIdentifier(0);
      Vector<NBacnetPropertyReference> refs = new Vector<>();
      in.readOpeningTag(1);
      while (!in.isClosingTag(1))
      {
        int p = (int)in.readUnsigned(0);
        refs.add(new NBacnetPropertyReference(p, in.isContext(1) ? (int)in.readUnsigned(1) : -1));
      }
      in.readClosingTag(1);
      specs.add(new ReadAccessSpec(oid, refs));
    }
  }

  /** A vector of {@link ReadAccessSpec}. */
  public Vector<ReadAccessSpec> getListOfReadAccessSpecs() { return specs; }

  private final Vector<ReadAccessSpec> specs = new Vector<>();
}
