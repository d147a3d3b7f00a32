/*
 * Broadcasts a Who-Is request to the global broadcast address, restricted to the requested device
 * instance range. It sets no response fields.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;

/**
 * Class <code>UnconfirmedRequestPdu_whoIs</code>.
 */
public final class UnconfirmedRequestPdu_whoIs extends BcpTransactionServerBacnetUnconfirmed
{
    public final void process()
    throws BcpException, BacnetException
    {
        BcpBacnetUtil.stackClient().whoIs(
                BBacnetAddress.GLOBAL_BROADCAST_ADDRESS,
                req_deviceLowInstance,
                req_deviceHighInstance);
    }

	/**
	 * Range bounds are passed to the stack client without any checks here.
	 */
	public int req_deviceLowInstance;
	public int req_deviceHighInstance;
}
