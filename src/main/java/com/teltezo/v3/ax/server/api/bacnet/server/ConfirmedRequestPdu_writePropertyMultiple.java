/*
 * Relays a WritePropertyMultiple request given as ASN.1 bytes: process decodes it and passes its
 * list of write access specs to the stack client for the remote device, answering with a simple
 * ack. On error, writeBacnetErrorTrailer adds the object type, instance number, property
 * identifier and array index, in that order, from the BBacnetObjectPropertyReference in errorInfo
 * slot 0.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.services.confirmed.WritePropertyMultipleRequest;

import java.util.Vector;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.io.ByteBuffer;

public class ConfirmedRequestPdu_writePropertyMultiple extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public ByteArray req_requestArgumentAsn;

	////////////////////////////////////////////////////////////////
	// post-load initialization
	////////////////////////////////////////////////////////////////

	@Override
	protected BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.simpleAckPdu;
	}

	@Override
	protected void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
	throws BcpException
	{
		// get object property reference out of the error info
		BBacnetObjectPropertyReference objProp = (BBacnetObjectPropertyReference)errorInfo[0];

		// write it out to buffer
		BcpEncode.write(byteBuffer, objProp.getObjectId().getObjectType());
		// errorInfo[0] must be a BBacnetObjectPropertyReference or the cast above throws; the
		// instance number follows the object type, then the property identifier and array index,
		// so a reader must decode them in the same order.
		BcpEncode.write(byteBuffer, objProp.getObjectId().getInstanceNumber());
		BcpEncode.write(byteBuffer, objProp.getPropertyId());
		BcpEncode.write(byteBuffer, objProp.getPropertyArrayIndex());
	}

	@Override
	public void initResponseFields()
	{
		super.initClassResponseFields();
	}

	////////////////////////////////////////////////////////////////
	// process
	////////////////////////////////////////////////////////////////

	@Override
	public void process()
	throws BcpException, BacnetException
	{

	    // read in request BACnet object
	    WritePropertyMultipleRequest wpm = new WritePropertyMultipleRequest();
	    // Decoding fills wpm from the request bytes; the decoded list of write access specs goes
	    // to the stack unchanged.
	    wpm.readEncoded(new AsnInputStream(req_requestArgumentAsn.getBytes()));

	    // read in BacnetEx objects
	    Vector regiList  = wpm.getListOfWriteAccessSpecs();

	    // issue command
	    (BcpBacnetUtil
			.stackClient())
	    .writePropertyMultiple(getBacnetAddress(), regiList); 
	}
}
