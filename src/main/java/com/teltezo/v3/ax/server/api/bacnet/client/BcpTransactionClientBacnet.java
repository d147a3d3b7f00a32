/*
 * Base for outgoing BACnet transactions. Their request fields start with a fixed header: service
 * class fieldbus, field bus bacnet, and then the PDU type and service choice passed to
 * initRequest. The subclasses shown call initRequest before they set their own request fields.
 */
package com.teltezo.v3.ax.server.api.bacnet.client;

import com.teltezo.v3.ax.server.api.BcpTransactionClient;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

public abstract class BcpTransactionClientBacnet extends BcpTransactionClient {
	
	public BBcpEnumServiceClass     req_serviceClass;
	public BBcpEnumServiceFieldBus  req_fieldBus;
	public BBcpEnumBacnetPduType    req_pduType;
	public BBcpEnumBacnetUnconfirmedServiceChoice  req_serviceChoice;

	public void initRequest(BBcpEnumBacnetPduType       pduType,
			                BBcpEnumBacnetUnconfirmedServiceChoice serviceChoice)
			                throws BcpException {
		
		// Class and field bus are the same for every BACnet request, so only the PDU type and
		// service choice vary between calls.
		req_serviceClass = BBcpEnumServiceClass.fieldbus;
		req_fieldBus = BBcpEnumServiceFieldBus.bacnet;
		req_pduType = pduType;
		req_serviceChoice = serviceChoice;
	}

	protected BcpTransactionClientBacnet(IBcpTransactionManager transactionManager) {
		super(transactionManager);
	}
}
