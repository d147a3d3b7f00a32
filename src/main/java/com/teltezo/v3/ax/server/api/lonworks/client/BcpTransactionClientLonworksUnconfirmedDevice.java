/*
 * Adds device addressing to unconfirmed LonWorks requests. initRequest records the network
 * interface name and the subnet and node ids, then resolves a device handle by looking that
 * subnet/node address up in the network's address manager. When the lookup fails, the handle is an
 * empty string instead of an error.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BSubnetNode;

public abstract class BcpTransactionClientLonworksUnconfirmedDevice extends BcpTransactionClientLonworksUnconfirmed {

    ////////////////////////////////////////////////////////////////
    //    initRequest
    ////////////////////////////////////////////////////////////////
    
    public void initRequest(BLonNetwork lonNetwork, BBcpEnumLonworksUnconfirmedServiceChoice serviceChoice,  int req_deviceSubnetId,  int req_deviceNodeId) throws BcpException {
        super.initRequest(serviceChoice);
        req_networkInterfaceName = lonNetwork.getLonCommConfig().getDeviceName();
        // The subnet and node ids must be stored before the lookup below, because
        // getSubnetNodeAddress reads these fields.
        this.req_deviceNodeId = req_deviceNodeId;
        this.req_deviceSubnetId = req_deviceSubnetId;
        String handle;
        try{
            // Any exception anywhere in this call chain is caught, so the request is still built,
            // with an empty handle.
            handle = lonNetwork.addressManager().getDeviceByAddress(getSubnetNodeAddress()).getHandle().toString();
        }
        catch(Exception ee)
        {
            // no device known at this address
            handle = "";
        }
        req_deviceHandle = handle;  
    }
    
    /**
     * Built from the stored fields, so it reflects the last initRequest call; before that call
     * both ids are 0.
     */
    protected BSubnetNode getSubnetNodeAddress()
    {
        return  BSubnetNode.make(req_deviceSubnetId, req_deviceNodeId);    
    }
    
    /** Request field */
    public String req_networkInterfaceName; 
    /** Request field */
    public String req_deviceHandle; 
    /** Request field */
    public int req_deviceSubnetId; 
    /** Request field */
    public int req_deviceNodeId;
    
    protected BcpTransactionClientLonworksUnconfirmedDevice(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    

}
