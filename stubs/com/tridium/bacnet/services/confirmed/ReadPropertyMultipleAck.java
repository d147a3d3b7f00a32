/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.ReadPropertyMultipleAck: encodes the read access results. */
package com.tridium.bacnet.services.confirmed;

import java.util.Vector;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NReadPropertyResult;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

/**
 * Writes each object's identifier, then its property results inside the [1] tags; each result
 * holds the value between [4] tags or, on error, its error class and code between [5] tags.
 */
public class ReadPropertyMultipleAck
{
  /** The results of one object. */
  public static class ReadAccessResult
  {
    public ReadAccessResult(BBacnetObjectIdentifier objectId, Vector<NReadPropertyResult> results) { this.objectId = objectId; this.results = results; }
    public final BBacnetObjectIdentifier objectId;
    public final Vector<NReadPropertyResult> results;
  }

  /** A vector of {@link ReadAccessResult}. */
  public ReadPropertyMultipleAck(Vector<?> results) { this.list = results; }

  /** Each result: [0] object, [1] { [2] property, [3] index?, [4] value | [5] error }... */
  public void writeEncoded(AsnOutputStream out)
  {
    for (Object o : list)
    {
      ReadAccessResult r = (ReadAccessResult)o;
      out.writeObjectIdentifier(0, r.objectId);
      out.writeOpeningTag(1);
      for (NReadPropertyResult p : r.results)
      {
        out.writeUnsigned(2, p.getPropertyId());
        if (p.getPropertyArrayIndex() >= 0) out.writeUnsigned(3, p.getPropertyArrayIndex());
        if (p.getError() == null)
        {
          out.writeOpeningTag(4);
          out.writeEncoded(p.getPropertyValue());
          out.writeClosingTag(4);
        }
        else
        {
          out.writeOpeningTag(5);
          out.writeEnumerated(p.getError().getErrorClass());
          out.writeEnumerated(p.getError().getErrorCode());
          out.writeClosingTag(5);
        }
      }
      out.writeClosingTag(1);
    }
  }

  private final Vector<?> list;
}
