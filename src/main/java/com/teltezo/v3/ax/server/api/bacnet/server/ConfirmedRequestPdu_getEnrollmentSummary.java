/*
 * Relays a GetEnrollmentSummary request whose arguments arrive as ASN.1-encoded bytes. process
 * decodes them into a GetEnrollmentSummaryRequest and turns its filters into the plain ints and
 * arrays the stack client takes. It then calls the remote device and encodes the returned list as
 * a GetEnrollmentSummaryAck into rsp_responseArgumentAsn, which is sent back as a complex ack.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.datatypes.BPriorityFilter;
import com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryAck;
import com.tridium.bacnet.services.confirmed.GetEnrollmentSummaryRequest;

import java.util.Vector;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_getEnrollmentSummary extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public ByteArray req_requestArgumentAsn;

	// response fields
	public ByteArray rsp_responseArgumentAsn;

	@Override
	protected final BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.complexAckPdu;
	}

	@Override
	public final void initResponseFields()
	{
		super.initClassResponseFields();
	}

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		// read in request BACnet object
		GetEnrollmentSummaryRequest gesr = new GetEnrollmentSummaryRequest(0, null, -1, null, null, -1);
		// Decodes the request bytes into gesr; the getters below read the decoded filters.
		gesr.readEncoded(new AsnInputStream(req_requestArgumentAsn.getBytes()));

		// convert out of BacnetEx
		BPriorityFilter bpriorityFilter = gesr.getPriorityFilter();

		// build arguments
		BBacnetAddress remoteDevice = getBacnetAddress();
		// The acknowledgment filter is always dereferenced. A missing event state filter becomes
		// -1 and a missing priority filter becomes null, while a present priority filter becomes
		// the two-element array {min, max}.
		int ab = gesr.getAcknowledgmentFilter().getOrdinal();
		int bes = gesr.getEventStateFilter() == null? -1 : gesr.getEventStateFilter().getOrdinal();
		int[] bp = bpriorityFilter == null?
			null : new int[] {bpriorityFilter.getMinPriority(), bpriorityFilter.getMaxPriority()};

		// issue command
		Vector lesi =
			(BcpBacnetUtil
				.stackClient())
			.getEnrollmentSummary(remoteDevice, ab, gesr.getEnrollmentFilter(), bes,
				gesr.getEventTypeFilter(), bp, gesr.getNotificationClassFilter());

		// write response to response block array
		GetEnrollmentSummaryAck gesa = new GetEnrollmentSummaryAck(lesi);
		// The ack is encoded into a new stream, whose bytes become the response argument.
		AsnOutputStream aso = new AsnOutputStream();
		gesa.writeEncoded(aso);

		// populate
		rsp_responseArgumentAsn = new ByteArray(aso.toByteArray());
	}

	@Override
	protected final void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
		throws BcpException
	{
	}
}
