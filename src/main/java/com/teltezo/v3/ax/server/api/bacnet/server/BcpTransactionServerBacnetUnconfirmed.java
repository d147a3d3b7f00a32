package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

public abstract class BcpTransactionServerBacnetUnconfirmed extends BcpTransactionServerBacnet {
	
	/**
	 * Writes an ok notification after super.execute returns, whatever that method returned, and
	 * always returns false.
	 */
	public boolean execute() throws Exception {
		super.execute();
		
		writeBcpNotification(BBcpEnumErrorCode.ok);
		
		return false;
	}
}
