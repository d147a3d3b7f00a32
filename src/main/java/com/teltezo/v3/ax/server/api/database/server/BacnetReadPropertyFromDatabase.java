/*
 * Reads one property of a BACnet object from the local database rather than from the device. It
 * uses the handle, object type and instance, property identifier and array index, and returns the
 * raw value bytes.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

/**
 * Class <code>BacnetReadPropertyFromDatabase</code>.
 */
public class BacnetReadPropertyFromDatabase extends BcpTransactionServerDatabase
{
    public void process() throws BcpException
    {
        // The handle is lower-cased before lookup, so handles match regardless of case.
        this.req_handle = this.req_handle.toLowerCase();

        // The type and instance are combined into one identifier for the database lookup.
        BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(req_objectType, req_objectInstance);
        byte[] data = BcpBacnetUtil.getBacnetProperyValueFromDatabase(
                req_handle,
                objectId,
                req_propertyIdentifier,
                req_propertyArrayIndex);

        this.rsp_propertyValue = new ByteArray(data);
    }


	public String req_handle;

    public int req_objectType;
    public int req_objectInstance;
    public int req_propertyIdentifier;
    /**
     * Passed unchanged; this class gives no special meaning to any index value.
     */
    public int req_propertyArrayIndex;

    public ByteArray rsp_propertyValue;
}
