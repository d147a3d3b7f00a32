/*
 * Builds an outgoing unconfirmed private transfer request that carries a vendor identifier, a
 * service number and an opaque parameter block. The constructor is private, so make is the only
 * factory. make sets the header and address first, then the three transfer fields.
 */
package com.teltezo.v3.ax.server.api.bacnet.client;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

public final class UnconfirmedRequestPdu_privateTransfer extends BcpTransactionClientBacnetUnconfirmed {
	
	public int req_vendorIdentifier;
	public int req_serviceNumber;
	public ByteArray   req_serviceParameters;
	
	public static final UnconfirmedRequestPdu_privateTransfer make(IBcpTransactionManager transactionManager,
				       				                               int  networkNumber,
				       				                               byte[] macAddress,
				       				                               int  vendorIdentifier,
				       				                               int  serviceNumber,
				       				                               ByteArray serviceParameters)
				       				                               throws BcpException {

		UnconfirmedRequestPdu_privateTransfer transaction = new UnconfirmedRequestPdu_privateTransfer(transactionManager);
		
		transaction.initRequest(BBcpEnumBacnetUnconfirmedServiceChoice.privateTransfer, networkNumber, macAddress);
		
		transaction.req_vendorIdentifier = vendorIdentifier;
		transaction.req_serviceNumber = serviceNumber;
		// The caller's ByteArray reference is stored directly, so later changes to it appear in
		// this request. Unlike the MAC address, a null here is not turned into an empty array.
		transaction.req_serviceParameters = serviceParameters;
		
		return transaction;
	}
	
	private UnconfirmedRequestPdu_privateTransfer(IBcpTransactionManager transactionManager) {
		super(transactionManager);
	}
}
