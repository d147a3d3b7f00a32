/*
 * Handles a confirmed AcknowledgeAlarm request by decoding the embedded ASN.1 service argument.
 * Each of its values is passed to the BACnet stack client for the device addressed in the request.
 * Success is answered with a simple ACK that carries only the class header, and errors carry no
 * trailer.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.services.confirmed.AcknowledgeAlarmRequest;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_acknowledgeAlarm extends BcpTransactionServerBacnetConfirmedDevice {
	
	public ByteArray req_requestArgumentAsn;
	
	public final void process() throws BcpException, BacnetException {
		AcknowledgeAlarmRequest request = new AcknowledgeAlarmRequest();
		// req_requestArgumentAsn holds the service argument as raw ASN.1 bytes. readEncoded turns
		// them into the stack request object whose getters supply the call below.
		request.readEncoded(new AsnInputStream(req_requestArgumentAsn.getBytes()));
		
		// The event state is cast to BBacnetEventState, so a value of any other type throws a
		// ClassCastException.
		BcpBacnetUtil.stackClient().acknowledgeAlarm(getBacnetAddress(),
				                                 request.getAcknowledgingProcessId(),
				                                 request.getEventObjectId(),
				                                 (BBacnetEventState) request.getEventStateAcknowledged(),
				                                 request.getTimeStamp(),
				                                 request.getAcknowledgementSource(),
				                                 request.getTimeOfAcknowledgement(),
				                                 request.getEncoding());
	}

	protected final BBcpEnumBacnetPduType getResponsePduType() {
		return BBcpEnumBacnetPduType.simpleAckPdu;
	}

	public final void initResponseFields() {
		// A simple ACK has no service-specific fields, so only the shared header, service choice
		// and device address are set.
		super.initClassResponseFields();
	}

	/**
	 * Left empty because no trailer bytes follow the error class and code for this service.
	 */
	protected final void writeBacnetErrorTrailer(ByteBuffer buffer, Object[] trailerParameters) throws BcpException {	
	}
	
}
