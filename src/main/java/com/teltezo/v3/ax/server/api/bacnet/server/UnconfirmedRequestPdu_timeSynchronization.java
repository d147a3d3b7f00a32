/*
 * Sends a BACnet time-synchronization request to the one address given by getBacnetAddress. There
 * are no request fields of its own.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetRecipient;

public class UnconfirmedRequestPdu_timeSynchronization extends BcpTransactionServerBacnetUnconfirmedDevice
{
    public void process() throws BcpException, BacnetException
    {
        // The address is wrapped as a recipient, which is the form timeSynch is given here.
        BBacnetRecipient bBacnetRecipient = new BBacnetRecipient(getBacnetAddress());
        BcpBacnetUtil.stackClient().timeSynch(bBacnetRecipient);
    }
}
