/*
 * Forwards a ReinitializeDevice request with the requested state, password and character set to
 * the remote device and answers with a simple ack; there are no response fields and the error
 * trailer writes nothing.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_reinitializeDevice extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public BBacnetReinitializedDeviceState req_reinitState;
	public String req_password;
	public BCharacterSetEncoding req_charSetEncoding;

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
		super.initClassResponseFields();
	}

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		// An empty password is passed to the stack as null; req_password must not be null, since
		// equals is called on it.
		String bpassword =
			(req_password.equals("")?
				null: req_password);

		// process issue
		(BcpBacnetUtil
			.stackClient())
		.reinitializeDevice(getBacnetAddress(), req_reinitState, bpassword, req_charSetEncoding);
	}
}
