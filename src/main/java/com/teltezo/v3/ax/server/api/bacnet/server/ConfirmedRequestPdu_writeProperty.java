/*
 * Forwards a WriteProperty to a remote device through ApplicationLayer and answers with a simple
 * ack. The object and property identifiers come from the base class request fields; the encoded
 * value and the priority come from the fields here.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.stack.bacnet.ApplicationLayer;

import javax.baja.bacnet.BacnetException;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_writeProperty extends BcpTransactionServerBacnetConfirmedProperty
{
	/**
	 * Encoded property value bytes, passed to ApplicationLayer without being decoded here.
	 */
	public ByteArray req_propertyValue;
	/**
	 * Write priority, passed through unchanged.
	 */
	public int req_priority;

	@Override
	protected final BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.simpleAckPdu;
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
	}

	@Override
	public final void process()
		throws BcpException, BacnetException
	{
		byte[] propertyValue = req_propertyValue.getBytes();

		ApplicationLayer.writeProperty(
				getBacnetAddress(),
				req_objectType,
				req_objectInstance,
				req_propertyIdentifier,
				req_propertyArrayIndex,
				req_priority,
				propertyValue);
	}
}
