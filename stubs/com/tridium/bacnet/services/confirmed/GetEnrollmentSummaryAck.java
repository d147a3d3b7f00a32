/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryAck: encodes the list of enrollment summaries. */
package com.tridium.bacnet.services.confirmed;

import java.util.Vector;

import com.tridium.bacnet.asn.AsnOutputStream;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class GetEnrollmentSummaryAck
{
  /** One enrolled object. */
  public static class Summary
  {
    public Summary(BBacnetObjectIdentifier objectId, int eventType, int eventState, int priority, int notificationClass)
    {
      this.objectId = objectId;
      this.eventType = eventType;
      this.eventState = eventState;
      this.priority = priority;
      this.notificationClass = notificationClass;
    }

    public final BBacnetObjectIdentifier objectId;
    public final int eventType, eventState, priority, notificationClass;
  }

  /** A vector of {@link Summary}. */
  public GetEnrollmentSummaryAck(Vector<?> summaries) { this.list = summaries; }

  public void writeEncoded(AsnOutputStream out)
  {
    for (Object o : list)
    {
      Summary s = (Summary)o;
      out.writeObjectIdentifier(s.objectId);
      out.writeEnumerated(s.eventType);
      out.writeEnumerated(s.eventState);
      out.writeUnsigned(s.priority);
      out.writeUnsigned(s.notificationClass);
    }
  }

  private final Vector<?> list;
}
