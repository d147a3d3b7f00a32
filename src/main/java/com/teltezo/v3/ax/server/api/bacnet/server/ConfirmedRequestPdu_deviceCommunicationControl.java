/*
 * Forwards a DeviceCommunicationControl request to the remote device through the stack client and
 * answers with a simple ack; there are no response fields to fill and the error trailer writes
 * nothing.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.enums.BBacnetCommControl;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.io.ByteBuffer;
import javax.baja.sys.BRelTime;

public class ConfirmedRequestPdu_deviceCommunicationControl extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public int req_timeDuration;
	public BBacnetCommControl req_enableDisable;
	public String req_password;
	public BCharacterSetEncoding req_charSetEncoding;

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
		// An empty password string means no password and is passed to the stack as null;
		// req_password must not be null, since equals is called on it.
		String bpassword = 
			(req_password.equals("")?
				null : req_password);

		// A duration of -1 means no time limit and is passed as null; any other value is taken as
		// minutes, so 30 becomes a 30-minute BRelTime.
		BRelTime btimeDuration = 
			(req_timeDuration == -1?
				null: BRelTime.makeMinutes(req_timeDuration));

		// process issue
		(BcpBacnetUtil
			.stackClient())
		.deviceCommunicationControl(
			getBacnetAddress(),
			req_enableDisable,
			btimeDuration,
			bpassword,
			req_charSetEncoding);
	}
}
