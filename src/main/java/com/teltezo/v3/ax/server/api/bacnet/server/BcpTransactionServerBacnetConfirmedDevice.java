/*
 * Adds a target device address to confirmed BACnet requests. initClassResponseFields echoes the
 * decoded network number and MAC address into the response header. They are also written into
 * error PDUs and turned into a BBacnetAddress for process. Subclasses supply the error trailer
 * that follows the error class and code.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.io.ByteBuffer;

public abstract class BcpTransactionServerBacnetConfirmedDevice extends BcpTransactionServerBacnetConfirmed {

	public int     req_networkNumber;
	public ByteArray  req_macAddress;
	
	public int     rsp_networkNumber;
	public ByteArray  rsp_macAddress;
	
	protected void initClassResponseFields() {
		super.initClassResponseFields();
		rsp_networkNumber = req_networkNumber;
		// The response shares the request's ByteArray object rather than a copy.
		rsp_macAddress = req_macAddress;
	}
	
	/**
	 * Error PDU layout: service class, field bus, errorPdu, the request's service choice, the
	 * request's network number and MAC address, the error class and code, and finally the trailer
	 * written by the subclass.
	 */
	protected void writeBacnetError(int errorClass, int errorCode, Object[] trailerParameters) throws BcpException {
		ByteBuffer buffer = getResponseBuffer();
		
		BcpEncode.write(buffer, BBcpEnumServiceClass.fieldbus);
		BcpEncode.write(buffer, BBcpEnumServiceFieldBus.bacnet);
		BcpEncode.write(buffer, BBcpEnumBacnetPduType.errorPdu);
		BcpEncode.write(buffer, serviceChoice);
		BcpEncode.write(buffer, req_networkNumber);
	    BcpEncode.write(buffer, req_macAddress);
		BcpEncode.write(buffer, errorClass);
	    BcpEncode.write(buffer, errorCode);
	    
	    writeBacnetErrorTrailer(buffer, trailerParameters);
	}
	
	protected abstract void writeBacnetErrorTrailer(ByteBuffer buffer, Object[] trailerParameters) throws BcpException;
	
	protected BBacnetAddress getBacnetAddress() {
		// The address is built from the request fields, so it is meaningful only after
		// readRequestBuffer has decoded them.
		return BcpBacnetUtil.getBacnetAddress(req_networkNumber, req_macAddress);
	}	
}
