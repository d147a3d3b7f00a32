/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.AcknowledgeAlarmRequest: decodes an AcknowledgeAlarm request. */
package com.tridium.bacnet.services.confirmed;

import com.tridium.bacnet.asn.AsnInputStream;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BEnum;

public class AcknowledgeAlarmRequest
{
  /** [0] process id, [1] event object, [2] event state, [3] time stamp, [4] source, [5] time of acknowledgement. */
  public void readEncoded(AsnInputStream in) throws AsnException
  {
    processId = in.readUnsigned(0);
    objectId = in.readObjectIdentifier(1);
    state = BBacnetEventState.make(in.readEnumerated(2));
    timeStamp = BBacnetTimeStamp.readAsn(in, 3);
    source = in.readCharacterString(4);
    ackTime = BBacnetTimeStamp.readAsn(in, 5);
  }

  public long getAcknowledgingProcessId() { return processId; }
  public BBacnetObjectIdentifier getEventObjectId() { return objectId; }
  public BEnum getEventStateAcknowledged() { return state; }
  public BBacnetTimeStamp getTimeStamp() { return timeStamp; }
  public String getAcknowledgementSource() { return source; }
  public BBacnetTimeStamp getTimeOfAcknowledgement() { return ackTime; }
  public BCharacterSetEncoding getEncoding() { return BCharacterSetEncoding.ansiX34; }

  private long processId;
  private BBacnetObjectIdentifier objectId;
  private BEnum state;
  private BBacnetTimeStamp timeStamp, ackTime;
  private String source;
}
