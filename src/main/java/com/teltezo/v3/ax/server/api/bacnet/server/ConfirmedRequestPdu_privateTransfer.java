/*
 * Relays a ConfirmedPrivateTransfer to a remote BACnet device and returns the device's result
 * block in a complex ack. initResponseFields copies the request's vendor identifier and service
 * number into the response fields. process may refuse service number 2 under CPU overload, sends
 * the parameters and stores the raw result. On error, writeBacnetErrorTrailer writes a vendor
 * identifier, service number and result block taken from errorInfo.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.io.ByteBuffer;
import javax.baja.sys.BBlob;

public final class ConfirmedRequestPdu_privateTransfer extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public int        	req_vendorIdentifier;
	public int        	req_serviceNumber;
	public ByteArray  	req_serviceParameters;

	// response fields
	public int        	rsp_vendorIdentifier;
	public int        	rsp_serviceNumber;
	public ByteArray  	rsp_resultBlock;

	////////////////////////////////////////////////////////////////
	// post-load initialization
	////////////////////////////////////////////////////////////////

	@Override
	protected final BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.complexAckPdu;
	}

	@Override
	protected final void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
	throws BcpException
	{
		// errorInfo must hold a Long, a Long and a BBlob in slots 0 to 2, or these casts throw
		// ClassCastException; the three values are encoded in that order.
		int vendorIdentifier    = ((Long)errorInfo[0]).intValue();
		int serviceNumber       = ((Long)errorInfo[1]).intValue();
		byte[] resultBlock      = ((BBlob)errorInfo[2]).copyBytes();
		ByteArray resultByteBlk = new ByteArray(resultBlock);
		BcpEncode.write(byteBuffer, vendorIdentifier);
		BcpEncode.write(byteBuffer, serviceNumber);
		BcpEncode.write(byteBuffer, resultByteBlk);
	}

	@Override
	public final void initResponseFields()
	{
		// Base setup runs first, then the request values are copied, so the response carries the
		// same vendor and service as the request.
		initClassResponseFields();

		rsp_vendorIdentifier    = req_vendorIdentifier;
		rsp_serviceNumber       = req_serviceNumber;
	}

	////////////////////////////////////////////////////////////////
	// process
	////////////////////////////////////////////////////////////////

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		log.trace(new StringBuffer("Mac address:").append(req_macAddress.toString()).toString());
		log.trace(new StringBuffer("Network number:").append(req_networkNumber).toString());
		log.trace(new StringBuffer("Bacnet Address:").append(this.getBacnetAddress()).toString());
		
		// refuse service number 2 requests while the cpu is overloaded
		if (req_serviceNumber == 0x02 && (BBcpService.getInstance()).getServerConnections().getLoadManager().isCpuOverload(true))
		{
			// Reached only for service number 2 while the load manager reports CPU overload; the
			// request is answered with a databaseServiceError and is not forwarded.
			log.trace(new StringBuffer("Gpi debug overload").toString());
			// respond with error
			throw new BcpException(BBcpEnumErrorCode.databaseServiceError);
		}
		
		byte[] blkParam = req_serviceParameters.getBytes();
		
		// do not send 0 length parameters
		if (blkParam.length == 0)
		{
			// The stack receives null, not a zero-length array, when there are no parameters.
			blkParam = null;
		}
		
		byte[] rawResultBlock =
			(BcpBacnetUtil
				.stackClient())
				.confirmedPrivateTransfer(
					getBacnetAddress(),
					req_vendorIdentifier,
					req_serviceNumber,
					blkParam);

		// The raw bytes returned by the device become the result block as they are, with no length
		// check.
		rsp_resultBlock = new ByteArray(rawResultBlock);
		log.trace(new StringBuffer("Result block:").append(rsp_resultBlock.toString()).toString());
	}
}
