/*
 * Narrows the LonWorks client base to unconfirmed requests by fixing the primitive type, so
 * concrete requests supply only a service choice.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

public abstract class BcpTransactionClientLonworksUnconfirmed extends BcpTransactionClientLonworks {
    
    ////////////////////////////////////////////////////////////////
    //    initRequest
    ////////////////////////////////////////////////////////////////
    
    public void initRequest(BBcpEnumLonworksUnconfirmedServiceChoice serviceChoice)throws BcpException  {
        // The primitive type is always unconfirmedRequest here, and the service choice goes to the
        // base unchanged.
        super.initRequest(BBcpEnumLonworksPrimitiveType.unconfirmedRequest, serviceChoice);
    }
    
    protected BcpTransactionClientLonworksUnconfirmed(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    

}
