/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryRequest: decodes a GetEnrollmentSummary request. */
package com.tridium.bacnet.services.confirmed;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.datatypes.BPriorityFilter;

import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;

public class GetEnrollmentSummaryRequest
{
  /** Filters; null / -1 for the optional ones that are absent. The enrollment filter is kept encoded. */
  public GetEnrollmentSummaryRequest(int ackFilter, byte[] enrollmentFilter, int eventStateFilter, BEnum eventTypeFilter,
    BPriorityFilter priorityFilter, int notificationClassFilter)
  {
    this.ack = BDynamicEnum.make(ackFilter);
    this.enrollment = enrollmentFilter;
    this.state = eventStateFilter < 0 ? null : BDynamicEnum.make(eventStateFilter);
    this.eventType = eventTypeFilter;
    this.priority = priorityFilter;
    this.notificationClass = notificationClassFilter;
  }

  /** [0] ack filter (all, acked, not-acked), [1] enrollment, [2] event state, [3] event type, [4] priority range, [5] notification class. */
  public void readEncoded(AsnInputStream in) throws AsnException
  {
    ack = BDynamicEnum.make(in.readEnumerated(0));
    if (in.isOpeningTag(1)) { in.readOpeningTag(1); enrollment = in.readEncodedUntilClosing(1); in.readClosingTag(1); }
    if (in.isContext(2)) state = BDynamicEnum.make(in.readEnumerated(2));
    if (in.isContext(3)) eventType = BDynamicEnum.make(in.readEnumerated(3));
    if (in.isOpeningTag(4))
    {
      in.readOpeningTag(4);
      priority = new BPriorityFilter((int)in.readUnsigned(0), (int)in.readUnsigned(1));
      in.readClosingTag(4);
    }
    if (in.isContext(5)) notificationClass = (int)in.readUnsigned(5);
  }

  public BEnum getAcknowledgmentFilter() { return ack; }
  public byte[] getEnrollmentFilter() { return enrollment; }
  /** offnormal 0, fault 1, normal 2, all 3, active 4; null when absent. */
  public BEnum getEventStateFilter() { return state; }
  public BEnum getEventTypeFilter() { return eventType; }
  public BPriorityFilter getPriorityFilter() { return priority; }
  public int getNotificationClassFilter() { return notificationClass; }

  private BEnum ack, state, eventType;
  private byte[] enrollment;
  private BPriorityFilter priority;
  private int notificationClass;
}
