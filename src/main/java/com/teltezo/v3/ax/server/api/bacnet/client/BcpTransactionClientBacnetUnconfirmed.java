/*
 * Narrows the BACnet request header to unconfirmed request PDUs and adds the destination network
 * number and MAC address. getBacnetAddress combines these two into a BBacnetAddress.
 */
package com.teltezo.v3.ax.server.api.bacnet.client;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.bacnet.datatypes.BBacnetAddress;

public abstract class BcpTransactionClientBacnetUnconfirmed extends BcpTransactionClientBacnet {
	
	public int     req_networkNumber;
	public ByteArray  req_macAddress;

	public void initRequest(BBcpEnumBacnetUnconfirmedServiceChoice serviceChoice,
            				int  networkNumber,
            				byte[] macAddress)
            				throws BcpException {
		
		// The PDU type is fixed here, so callers choose only the service choice.
		super.initRequest(BBcpEnumBacnetPduType.unconfirmedRequestPdu, serviceChoice);
		
		req_networkNumber = networkNumber;
		// The bytes are wrapped in a ByteArray, so a null MAC address is stored as an empty array.
		req_macAddress = new ByteArray(macAddress);
	}
	
	protected BBacnetAddress getBacnetAddress() {
		return new BBacnetAddress(req_networkNumber, req_macAddress.getBytes());
	}
	
	protected BcpTransactionClientBacnetUnconfirmed(IBcpTransactionManager transactionManager) {
		super(transactionManager);
	}
}
