/*
 * Builds an outgoing unconfirmed I-Have request. It names one object by type, instance and name,
 * together with the device instance that holds it and the character set used for the name. The
 * constructor is private, so make is the only factory. make sets the header and address through
 * initRequest, then copies each remaining argument into its request field.
 */
package com.teltezo.v3.ax.server.api.bacnet.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.bacnet.enums.BCharacterSetEncoding;

public final class UnconfirmedRequestPdu_iHave extends BcpTransactionClientBacnetUnconfirmed {
	
	public int     req_deviceObjectInstance;

	public int     req_objectType;
	public int     req_objectInstance;
	/**
	 * The name is paired with req_charSetEncoding, which gives the character set used for it. A
	 * null name is stored unchanged.
	 */
	public String  req_objectName;
	
	public BCharacterSetEncoding  req_charSetEncoding;

	public static final UnconfirmedRequestPdu_iHave make(IBcpTransactionManager transactionManager,
					                                     int  networkNumber,
					                                     byte[] macAddress,
					                                     int  deviceObjectInstance,
		                        				         int  objectType,
		                        				         int  objectInstance,
		                        				         String objectName,
		                        				         BCharacterSetEncoding charSetEncoding)
		                        				         throws BcpException {
		
		UnconfirmedRequestPdu_iHave transaction = new UnconfirmedRequestPdu_iHave(transactionManager);
		
		transaction.initRequest(BBcpEnumBacnetUnconfirmedServiceChoice.iHave, networkNumber, macAddress);
		
		transaction.req_deviceObjectInstance = deviceObjectInstance;
		transaction.req_objectType = objectType;
		transaction.req_objectInstance = objectInstance;
		transaction.req_objectName = objectName;
		transaction.req_charSetEncoding = charSetEncoding;
		
		return transaction;
	}
	
	private UnconfirmedRequestPdu_iHave(IBcpTransactionManager transactionManager) {
		super(transactionManager);
	}
}
