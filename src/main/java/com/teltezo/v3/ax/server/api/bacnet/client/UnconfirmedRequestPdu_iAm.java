/*
 * Builds an outgoing unconfirmed I-Am request addressed by network number and MAC address. The
 * factory first sets the shared header and address through initRequest. It then fills in the
 * object instance, maximum APDU length, segmentation and vendor identifier. The constructor is
 * private, so make is the only way to get an instance.
 */
package com.teltezo.v3.ax.server.api.bacnet.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.bacnet.enums.BBacnetSegmentation;

public final class UnconfirmedRequestPdu_iAm extends BcpTransactionClientBacnetUnconfirmed {
	
	public int     req_objectInstance;
	public int     req_maxAPduLenghtAccepted;
	public BBacnetSegmentation  req_segmentationSupported;
	public int     req_vendorIdentifier;

	public static final UnconfirmedRequestPdu_iAm make(IBcpTransactionManager transactionManager,
					                                   int  networkNumber,
					                                   byte[] macAddress,
				       				                   int  objectInstance,
				       				                   int  maxAPduLenghtAccepted,
				       				                   BBacnetSegmentation  segmentationSupported,
				       				                   int  vendorIdentifier)
				       				                   throws BcpException {
		
		UnconfirmedRequestPdu_iAm transaction = new UnconfirmedRequestPdu_iAm(transactionManager);
		
		transaction.initRequest(BBcpEnumBacnetUnconfirmedServiceChoice.iAm, networkNumber, macAddress);
		
		// The values are stored exactly as given, with no range checks.
		transaction.req_objectInstance = objectInstance;
		transaction.req_maxAPduLenghtAccepted = maxAPduLenghtAccepted;
		transaction.req_segmentationSupported = segmentationSupported;
		transaction.req_vendorIdentifier = vendorIdentifier;
		
		return transaction;
	}

	private UnconfirmedRequestPdu_iAm(IBcpTransactionManager transactionManager) {
		super(transactionManager);
	}
}
