/*
 * A client token that ties a transaction manager and a name to a BcpLonworksListener. The
 * constructor is private, so make is the only way to build one, and it accepts only that listener
 * type.
 */
package com.teltezo.v3.ax.server.stack.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;
import com.teltezo.v3.ax.server.stack.ListenToken;

public class LonworksListenToken extends ListenToken
{
    
    
    public static LonworksListenToken make(IBcpTransactionManager man, BcpLonworksListener listener, String name) throws BcpException
    {
        return new LonworksListenToken(man, listener, name);
    }

    private LonworksListenToken(IBcpTransactionManager manager, BcpLonworksListener listener, String name)
    {
        super(manager, listener, name);
    }
}
