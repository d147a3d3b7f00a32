/*
 * Runs an incoming BACnet request on the server side and turns each failure into a reply in the
 * response buffer. execute decodes the request fields and calls process. It maps BCP, ASN,
 * transaction, abort and reject exceptions either to a BCP tunnel notification or to a BACnet
 * abort or reject PDU. A true result means an error reply is already written. A false result means
 * process completed and the subclass decides what to write next.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.BcpTransactionServerFieldbus;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.tridium.bacnet.stack.transport.TransactionException;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.io.AbortException;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.RejectException;
import javax.baja.io.ByteBuffer;

public abstract class BcpTransactionServerBacnet extends BcpTransactionServerFieldbus {
	
	public abstract void process() throws BcpException, BacnetException;
    
	public boolean execute() throws Exception {
		// The parent's step runs first, and an exception from it skips all the request handling
		// below.
		super.execute();

		try {
			readRequestBuffer();
			// process reads the req_ fields, so they must be decoded before it runs.
			process();
		} catch (BcpException e) {
			e.printStackTrace();
			writeBcpNotification(e.getErorCode());
			return true;
		} catch (AsnException e) {
			e.printStackTrace();
			writeBcpNotification(BBcpEnumErrorCode.internalError);
			return true;
		} catch (TransactionException e) {
			e.printStackTrace();
			writeBcpNotification(BBcpEnumErrorCode.transactionTimeout);
			return true;
		} catch (AbortException e) {
			e.printStackTrace();
			writeBacnetAbort(e.getAbortReason());
			return true;	
		} catch (RejectException e) {
			e.printStackTrace();
			writeBacnetReject(e.getRejectReason());
			return true;	
		}
		
		return false;
	}
	
	/**
	 * A notification has three values: service class database, the tunnelNotification identifier,
	 * and the error code. The unconfirmed subclass also sends one with ok on success.
	 */
	protected void writeBcpNotification(BBcpEnumErrorCode errorCode) {
		ByteBuffer buffer = getResponseBuffer();
		
		BcpEncode.write(buffer, BBcpEnumServiceClass.database);
		BcpEncode.write(buffer, BBcpEnumDatabaseServiceIdentifier.tunnelNotification);
	    BcpEncode.write(buffer, errorCode);
	}
	
	private final void writeBacnetAbort(int abortReason) {
		ByteBuffer buffer = getResponseBuffer();
		
		BcpEncode.write(buffer, BBcpEnumServiceClass.fieldbus);
		BcpEncode.write(buffer, BBcpEnumServiceFieldBus.bacnet);
		BcpEncode.write(buffer, BBcpEnumBacnetPduType.abortPdu);
		// The network number and MAC address are written as zero instead of being taken from the
		// request. A boolean true follows the network number, which writeBacnetReject does not
		// write.
		BcpEncode.write(buffer, 0);  // network number
		BcpEncode.write(buffer, true);
	    BcpEncode.write(buffer, 0);  // mac address
	    BcpEncode.write(buffer, abortReason);
	}
	
	private final void writeBacnetReject(int rejectReason) {
		ByteBuffer buffer = getResponseBuffer();
		
		BcpEncode.write(buffer, BBcpEnumServiceClass.fieldbus);
		BcpEncode.write(buffer, BBcpEnumServiceFieldBus.bacnet);
		BcpEncode.write(buffer, BBcpEnumBacnetPduType.rejectPdu);
		// The reject layout matches the abort layout except that there is no boolean after the
		// network number.
		BcpEncode.write(buffer, 0);  // network number
	    BcpEncode.write(buffer, 0);  // mac address
	    BcpEncode.write(buffer, rejectReason);
	}

}
