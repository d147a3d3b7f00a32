package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.lonworks.BLonNetwork;

/**
 * Service unregisterEventListener Unregisters an event listener on a device or
 * network.
 */
public class UnregisterListener extends BcpTransactionServerDatabase {

	public String req_networkHandle;
	public String req_objectHandle;
	public int req_listenType;

	@Override
	public void process() throws BcpException {
    	req_networkHandle = req_networkHandle.toLowerCase();
    	req_objectHandle = req_objectHandle.toLowerCase();
		BDeviceNetwork network = BcpDatabaseUtil.getNetworkFromHandle(req_networkHandle);
		if (BcpBacnetUtil.isBacnetNetwork(network)) {
            int vendorId = BcpBacnetUtil.getVendorId(req_objectHandle);
			BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
			listeners.removeBacnetListener(req_objectHandle, req_listenType, vendorId);
		} else if (network.getType().is(BLonNetwork.TYPE)) {
            // Lonworks objects, request can be from network handle or network
            // object handle
			if (req_objectHandle.equals(req_networkHandle)) {
				BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
				listeners.removeLonworksNetMgmtListener(this.getTransactionManager(),
						network, req_listenType);
			} else {
				BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
				listeners.removeLonworksListener(req_objectHandle, req_listenType);
			}
		} else {
            throw new BcpException(BBcpEnumErrorCode.unsupportedNetworkType);
        }
	}

	/*-
	 {
	 
	 
	 
	 class UnregisterListener
	 {
	 properties
	 {
	 req_networkHandle : String // Component handle of network
	 req_objectHandle : String // Component handle of device or network
	 req_listenType : int // Listening type
	 }
	 }
	}-*/

}
