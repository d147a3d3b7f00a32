/*
 * Registers an event listener for this transaction's connection, taking the BACnet or LonWorks
 * path by the type of the network found from req_networkHandle. Both handles are lowercased first,
 * so lookups and the handle comparison use one case form. BACnet listeners also get a vendor id
 * derived from the object handle. On LonWorks, a request whose object handle equals its network
 * handle adds a network-management listener; any other LonWorks handle adds an object listener.
 * Any other network type is rejected with unsupportedNetworkType.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.lonworks.BLonNetwork;

/**
 * Service registerEventListener
 * Registers an event listener on a device or network.
 */
public class RegisterListener extends BcpTransactionServerDatabase {

    public String req_networkHandle;
    public String req_objectHandle;
    public int req_listenType;
    public int req_timeout;
	
    public void process() throws BcpException {
    	// Lowercasing here is what lets the later equality test treat "H1a" and "h1A" as the same
    	// network handle.
    	req_networkHandle = req_networkHandle.toLowerCase();
    	req_objectHandle = req_objectHandle.toLowerCase();

		BDeviceNetwork network = BcpDatabaseUtil.getNetworkFromHandle(req_networkHandle);
		if (BcpBacnetUtil.isBacnetNetwork(network)) {
            int vendorId = BcpBacnetUtil.getVendorId(req_objectHandle);
			// For listen type 30 the service's load manager reset runs before the BACnet listener
			// is added; other types add the listener directly.
			if (req_listenType == 30) {
				BBcpService service = BBcpService.getInstance();
				service.getServerConnections().getLoadManager().executeReset(true);
			}
			BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
			listeners.addBacnetListener(this.getTransactionManager(),req_objectHandle, req_listenType, vendorId, req_timeout);
		} else if (network.getType().is(BLonNetwork.TYPE)){
            // Lonworks objects, request can be from network handle or network object handle
			if (req_objectHandle.equals(req_networkHandle)) {
				BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
				// This listener gets the network component itself, not a handle, and no load
				// manager reset runs on this path.
				listeners.addLonworksNetMgmtListener(this.getTransactionManager(),network, req_listenType, req_timeout);
			} else {
				// Listen type 40 triggers the same load manager reset as type 30 on BACnet, before
				// the LonWorks object listener is added.
				if (req_listenType == 40) {
					BBcpService service = BBcpService.getInstance();
					service.getServerConnections().getLoadManager().executeReset(true);
				}
				BcpConnectionListeners listeners = BcpConnectionListeners.getInstance();
				listeners.addLonworksListener(this.getTransactionManager(),req_objectHandle, req_listenType, req_timeout);
			}
		} else {
            throw new BcpException(BBcpEnumErrorCode.unsupportedNetworkType);
        }
    }

    /*-
{
 
 
 
 class RegisterListener
    {
    properties
        {
        req_networkHandle : String                  // Component handle of network
        req_objectHandle  : String                  // Component handle of device or network
        req_listenType    : int                     // Listening type
        req_timeout       : int                     // Timeout (optional)
        }
    }
}-*/


}
