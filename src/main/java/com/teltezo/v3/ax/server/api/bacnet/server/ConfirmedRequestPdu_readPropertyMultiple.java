/*
 * Relays a ReadPropertyMultiple request given as ASN.1 bytes. process decodes it and passes its
 * list of read access specs to the stack client for the remote device. It then encodes the
 * returned results as a ReadPropertyMultipleAck into rsp_responseArgumentAsn. Request and response
 * stay opaque encoded bytes, so this class never inspects single specs or results.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.confirmed.ReadPropertyMultipleAck;
import com.tridium.bacnet.services.confirmed.ReadPropertyMultipleRequest;

import java.util.Vector;

import javax.baja.bacnet.BacnetException;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_readPropertyMultiple extends BcpTransactionServerBacnetConfirmedDevice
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
	    ReadPropertyMultipleRequest rpm = new ReadPropertyMultipleRequest();
	    // Decoding fills rpm from the request bytes; the decoded spec list is passed on as it is.
	    rpm.readEncoded(new AsnInputStream(req_requestArgumentAsn.getBytes()));

	    // read in BacnetEx objects
	    Vector bregiList  = rpm.getListOfReadAccessSpecs();

	    // issue command
	    Vector bregoList =
			(BcpBacnetUtil
				.stackClient())
			.readPropertyMultiple(getBacnetAddress(), bregiList); 

	    // write response to response block array
	    ReadPropertyMultipleAck rpa = new ReadPropertyMultipleAck(bregoList);
	    // The returned result list is wrapped in an ack and encoded into a new stream, whose bytes
	    // become the response.
	    AsnOutputStream aso = new AsnOutputStream();
	    rpa.writeEncoded(aso); 

	    // populate
	    rsp_responseArgumentAsn = new ByteArray(aso.toByteArray());
	}

	@Override
	protected final void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
	throws BcpException
	{
	}
}
