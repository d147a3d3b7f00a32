/*
 * A client token that ties a transaction manager and a name to a BcpLonworksNetMgmtListener. The
 * constructor is private, so make is the only way to build one, and the listener must be a
 * network-management listener.
 */
package com.teltezo.v3.ax.server.stack.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;
import com.teltezo.v3.ax.server.stack.ListenToken;

public class LonworksNetMgmtListenToken extends ListenToken
{
    
    public static LonworksNetMgmtListenToken make(IBcpTransactionManager man, BcpLonworksNetMgmtListener listener, String name) throws BcpException
    {
        return new LonworksNetMgmtListenToken(man, listener, name);
    }

    private LonworksNetMgmtListenToken(IBcpTransactionManager manager, BcpLonworksNetMgmtListener listener, String name)
    {
        super(manager, listener, name);
    }
}
