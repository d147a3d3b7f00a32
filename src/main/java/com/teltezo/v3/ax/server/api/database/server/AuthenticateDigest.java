/*
 * Authenticates a connection with a user name and digest checked by the transaction manager's
 * login. It then refuses the connection if the service's connection limit is exceeded. On success
 * it records the user name and the type "Digest" on this connection's info.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpServerConnections;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.security.AuthenticationException;

/**
 * Class <code>AuthenticateDigest</code>.
 */
public class AuthenticateDigest extends BcpTransactionServerDatabase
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
	    try
	    {
	        getTransactionManager().getLogin().authenticateDigest(this.req_user, this.req_digest);
	    }
	    catch(Exception exc)
	    {
	    	// Every failure, including a wrong digest, becomes an AuthenticationException; the
	    	// cause is only printed.
	    	exc.printStackTrace();
	    	throw new AuthenticationException();
	    }

        // The limit is checked only after authentication succeeds, and the transaction is marked
        // to disconnect.
        if (BBcpService.getInstance().isMaxConnectionExceeded())
        {
            setDisconnect(true);
            throw new BcpException(BBcpEnumErrorCode.maxConnectionExceeded);
        }

        BBcpConnectionInfo connectionInfo = BBcpServerConnections.getConnectionInfo(getTransactionManager().getConnectionInfoName());
        connectionInfo.setAuthenticationType("Digest");
        connectionInfo.setUserName(this.req_user);
	}

	public String req_user;
	public String req_digest;
}
