/*
 * Unconfirmed netServicePinReceived request carrying a neuron id and a program id as strings. The
 * factory make sets the service choice and copies both strings unchanged, with no parsing or null
 * check.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

public class UnconfirmedRequest_netServicePinReceived extends BcpTransactionClientLonworksUnconfirmed {

    public static UnconfirmedRequest_netServicePinReceived make( IBcpTransactionManager transactionManager, String neuronId, String programId ) throws BcpException
    {
        UnconfirmedRequest_netServicePinReceived newObject = new UnconfirmedRequest_netServicePinReceived(transactionManager);
        newObject.initRequest(BBcpEnumLonworksUnconfirmedServiceChoice.netServicePinReceived);
        newObject.req_neuronId = neuronId;
        newObject.req_programId = programId;
        return newObject;
    }
    
    /**
     * Private, so every instance is created through make and has its header set by initRequest.
     */
    private UnconfirmedRequest_netServicePinReceived(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    
    // req_neuronId neuronId  
    public String req_neuronId;
    //  req_programId progId 
    public String req_programId;
    
}
