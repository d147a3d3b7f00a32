/*
 * Abstract base for client-side requests on the LonWorks fieldbus. It holds the four header fields
 * that identify a request and fills them in initRequest, so subclasses must call initRequest
 * before setting their own payload fields.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.api.BcpTransactionClient;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

public abstract class BcpTransactionClientLonworks extends BcpTransactionClient {
    
    ////////////////////////////////////////////////////////////////
    //  Class members
    ////////////////////////////////////////////////////////////////
    
    public BBcpEnumServiceClass req_serviceClass;
    public BBcpEnumServiceFieldBus req_fieldBus;
    public BBcpEnumLonworksPrimitiveType req_pduType;
    public BBcpEnumLonworksUnconfirmedServiceChoice req_serviceChoice;

    ////////////////////////////////////////////////////////////////
    //    initRequest
    ////////////////////////////////////////////////////////////////
    public void initRequest(BBcpEnumLonworksPrimitiveType pduType, BBcpEnumLonworksUnconfirmedServiceChoice serviceChoice)throws BcpException  {
        // Service class and field bus are fixed to fieldbus and lonworks. Only the primitive type
        // and the service choice come from the caller and are stored as given.
        req_serviceClass = BBcpEnumServiceClass.fieldbus;
        req_fieldBus = BBcpEnumServiceFieldBus.lonworks;
        req_pduType = pduType;
        req_serviceChoice = serviceChoice;  
    }
    
    /**
     * Only passes the manager to BcpTransactionClient, so all four request fields stay null until
     * initRequest runs.
     */
    protected BcpTransactionClientLonworks(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    

}
