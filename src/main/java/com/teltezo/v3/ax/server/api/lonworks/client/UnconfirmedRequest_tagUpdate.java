/*
 * Unconfirmed tagUpdate request aimed at one device. make resolves the device address and handle
 * through the addressed base initRequest, then attaches parallel arrays of message codes and
 * message data.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.lonworks.BLonNetwork;

public class UnconfirmedRequest_tagUpdate extends BcpTransactionClientLonworksUnconfirmedDevice {

    public static UnconfirmedRequest_tagUpdate make(IBcpTransactionManager transactionManager, BLonNetwork lonNetwork, int deviceSubnetId,  int deviceNodeId,  Integer req_msgCode[], ByteArray req_msgData[]) throws BcpException
    {
        UnconfirmedRequest_tagUpdate newObject = new UnconfirmedRequest_tagUpdate(transactionManager);
        // This needs a non-null lonNetwork, because the base reads its comm config before the
        // guarded handle lookup.
        newObject.initRequest(lonNetwork, BBcpEnumLonworksUnconfirmedServiceChoice.tagUpdate,  deviceSubnetId,  deviceNodeId);
        // Both arrays are kept by reference, so later changes by the caller show in the request,
        // and their lengths are not compared.
        newObject.req_msgCode = req_msgCode;
        newObject.req_msgData = req_msgData;
        return newObject;
    }
    
    private UnconfirmedRequest_tagUpdate(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    
    //  req_msgCode msgCode  (array of uint8)
    public Integer req_msgCode[];
    // req_msgData msgData (array of octetString)
    public ByteArray req_msgData[];
    
}
