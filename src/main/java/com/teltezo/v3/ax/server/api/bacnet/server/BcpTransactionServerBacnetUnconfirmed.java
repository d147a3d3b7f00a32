package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

public abstract class BcpTransactionServerBacnetUnconfirmed extends BcpTransactionServerBacnet {
	
	/**
	 * Writes an ok notification unless super.execute already wrote an error, and always returns
	 * false.
	 */
	public boolean execute() throws Exception {
		if (!super.execute())
			writeBcpNotification(BBcpEnumErrorCode.ok);
		
		return false;
	}
}
