/*
 * Forwards a ReadProperty to a remote device through ApplicationLayer and returns the encoded
 * value in a complex ack. The object and property identifiers come from the base class request
 * fields; initResponseFields copies them into the response fields, so the ack repeats what was
 * asked.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.stack.bacnet.ApplicationLayer;

import javax.baja.bacnet.BacnetException;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_readProperty extends BcpTransactionServerBacnetConfirmedProperty
{
	// response fields
	public int           rsp_objectType;
	public int           rsp_objectInstance;
	public int           rsp_propertyIdentifier;
	public int           rsp_propertyArrayIndex;
	public ByteArray     rsp_propertyValue;

	@Override
	protected final BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.complexAckPdu;
	}

	@Override
	protected final void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
	throws BcpException
	{
	}

	@Override
	public final void initResponseFields()
	{
		initClassResponseFields();

		rsp_objectType        = req_objectType;
		rsp_objectInstance    = req_objectInstance;
		rsp_propertyIdentifier = req_propertyIdentifier;
		rsp_propertyArrayIndex = req_propertyArrayIndex;
	}

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		// pdata holds the property value bytes returned by ApplicationLayer.readProperty; the
		// array index is passed through unchanged.
		byte[] pdata = ApplicationLayer.readProperty(
				getBacnetAddress(),
				req_objectType,
				req_objectInstance,
				req_propertyIdentifier,
				req_propertyArrayIndex);
		rsp_propertyValue = new ByteArray(pdata);
	}
}
