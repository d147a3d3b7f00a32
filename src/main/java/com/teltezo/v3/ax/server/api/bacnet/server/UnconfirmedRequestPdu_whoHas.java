/*
 * Broadcasts a Who-Has request to the global broadcast address, limited to devices whose instance
 * lies in the requested low–high range. It searches either by object identifier or by object name,
 * depending on whether a name was supplied.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BCharacterSetEncoding;

/**
 * Class <code>UnconfirmedRequestPdu_whoHas</code>.
 */
public final class UnconfirmedRequestPdu_whoHas extends BcpTransactionServerBacnetUnconfirmed
{
    public final void process() throws BcpException, BacnetException
    {
        // req_objectName must not be null, because equals is called on it. An empty name selects
        // the identifier search. Any other text, even a single space, selects the name search and
        // ignores req_objectType and req_objectInstance.
        if (req_objectName.equals(""))
        {
            log.trace("Object Identifier");
            BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(req_objectType, req_objectInstance);
            BcpBacnetUtil.stackClient().whoHas(
                    BBacnetAddress.GLOBAL_BROADCAST_ADDRESS,
                    objectId,
                    req_deviceLowInstance,
                    req_deviceHighInstance);
        }
        else
        {
            log.trace("Object Name");
            // The character-set encoding is used only in the name search, together with the name
            // itself.
            BcpBacnetUtil.stackClient().whoHas(
                    BBacnetAddress.GLOBAL_BROADCAST_ADDRESS,
                    req_objectName,req_charSetEncoding,
                    req_deviceLowInstance,
                    req_deviceHighInstance);
        }
    }

	/**
	 * Instance range limits passed unchanged to both forms of whoHas.
	 */
	public int req_deviceLowInstance;
	public int req_deviceHighInstance;

	public int req_objectType;
	public int req_objectInstance;
	public String req_objectName;

    public BCharacterSetEncoding req_charSetEncoding;
}
