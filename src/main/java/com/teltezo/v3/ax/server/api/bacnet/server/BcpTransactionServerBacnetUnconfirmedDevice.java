package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.datatypes.BBacnetAddress;

/**
 * Unconfirmed services addressed to a device. There are no response fields because only a
 * notification is sent back.
 */
public abstract class BcpTransactionServerBacnetUnconfirmedDevice
    extends BcpTransactionServerBacnetUnconfirmed
{
    //////////////////////////////////////////////////////////////////////////
    // Request Fields
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * network number
     */
    public int req_networkNumber;  
    
    /**
     * mac address
     */
    public ByteArray req_macAddress;
    
    //////////////////////////////////////////////////////////////////////////
    // BcpTransactionServerBacnetUnconfirmedDevice
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * creates an BACnet address from the field bus address. this method is used
     * in all derived classes that implement BACnet service requests.
     * @return a BBacnetAddress
     */
    protected BBacnetAddress getBacnetAddress()
    {
        // req_macAddress must have been read from the request before process() calls this.
        return BcpBacnetUtil.getBacnetAddress(this.req_networkNumber, this.req_macAddress);
    }
}
