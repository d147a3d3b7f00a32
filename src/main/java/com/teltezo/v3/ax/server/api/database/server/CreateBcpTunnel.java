/*
 * Opens a tunnel to the requested address and port through the transaction manager. If the service
 * reports that the connection limit is exceeded, it marks the connection for disconnect and
 * replies with maxConnectionExceeded.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpTransactionManager;

public class CreateBcpTunnel extends BcpTransactionServerDatabase {

    public String req_ipAddress;
    public int req_ipPort;

	public void process() throws BcpException
   {
	   if(BBcpService.getInstance().isMaxConnectionExceeded())
	   	{
		   setDisconnect (true);
	   	   throw new BcpException (BBcpEnumErrorCode.maxConnectionExceeded);
	   	}
	   
	   ((BcpTransactionManager)getTransactionManager()).createTunnel(req_ipAddress,req_ipPort);
    }
}
