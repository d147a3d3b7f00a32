/*
 * Forwards an unconfirmed private-transfer request to the single BACnet address this transaction
 * targets. It passes the vendor identifier, service number and parameter bytes taken from the
 * request fields to the stack client. The MAC address and network number are logged first for
 * tracing.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;

/**
 * Class <code>UnconfirmedRequestPdu_privateTransfer</code>.
 */
public class UnconfirmedRequestPdu_privateTransfer extends BcpTransactionServerBacnetUnconfirmedDevice
{
    public void process() throws BcpException, BacnetException
    {
        log.trace(new StringBuffer("Mac address:").append(this.req_macAddress.toString()).toString());
        log.trace(new StringBuffer("Network number:").append(this.req_networkNumber).toString());
        log.trace(new StringBuffer("Bacnet Address:").append(getBacnetAddress()).toString());

        byte[] serviceParameters = this.req_serviceParameters.getBytes();
        // With no parameters, the stack client receives null rather than a zero-length array.
        if (serviceParameters.length == 0)
            serviceParameters = null;

        BcpBacnetUtil.stackClient().unconfirmedPrivateTransfer(
                getBacnetAddress(),
                req_vendorIdentifier,
                req_serviceNumber,
                serviceParameters);
    }

    public int req_vendorIdentifier;
	public int req_serviceNumber;
	/**
	 * Wrapped parameter bytes; process reads them with getBytes, so this field must be set before
	 * process runs.
	 */
	public ByteArray req_serviceParameters;
}
