/*
 * Authenticates a connection with an authentication code checked by the transaction manager's
 * login. It then refuses the connection if the service's connection limit is exceeded. On success
 * it records the returned user name and the type "Workbench" on this connection's info.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpServerConnections;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.security.AuthenticationException;

/**
 * Class <code>Authenticate</code>.
 */
public class Authenticate extends BcpTransactionServerDatabase
{
    /**
     * Returns a constant false for this transaction in place of the inherited version check.
     */
    protected boolean validateVersion()
	{
		return false;
	}

	public void process() throws BcpException
	{
	    String userName = "";

	    try
	    {
	        userName = getTransactionManager().getLogin().authenticate(this.req_authenticationCode);
	    }
	    catch(Exception exc)
	    {
	    	// Every failure, including a rejected code, becomes an AuthenticationException; the
	    	// cause is only printed.
	    	exc.printStackTrace();
	    	throw new AuthenticationException();
	    }

        // The limit is checked only after authentication succeeds. Marking the transaction for
        // disconnect makes the error also drop the connection.
        if (BBcpService.getInstance().isMaxConnectionExceeded())
        {
            setDisconnect(true);
            throw new BcpException(BBcpEnumErrorCode.maxConnectionExceeded);
        }

        BBcpConnectionInfo connectionInfo = BBcpServerConnections.getConnectionInfo(getTransactionManager().getConnectionInfoName());
        connectionInfo.setAuthenticationType("Workbench");
        connectionInfo.setUserName(userName);
	}

	public String req_authenticationCode;
}
