package com.teltezo.v3.ax.server.api.bacnet.server;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

/**
 * Base class for classes that read/write BACnet properties.
 * This class is used for any sort of property write request as well as read
 * requests. The response is written in a subclass
 */
public abstract class BcpTransactionServerBacnetConfirmedProperty
    extends BcpTransactionServerBacnetConfirmedDevice
{
    //////////////////////////////////////////////////////////////////////////
    // Request Fields
    //////////////////////////////////////////////////////////////////////////

    /**
     * object identifier - objectType part
     */
    public int      req_objectType;

    /**
     * object identifier - objectInstance part
     */
    public int      req_objectInstance;

    /**
     * property identifier
     */
    public int      req_propertyIdentifier;

    /**
     * property array index, optional
     */
    public int      req_propertyArrayIndex;

    //////////////////////////////////////////////////////////////////////////
    // Common Methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * constructs a BACnet object identifier from request fields
     */
    public BBacnetObjectIdentifier getObjectIdentifier()
    {
        // Type and instance are combined into one identifier as given, with no range check here.
        return BBacnetObjectIdentifier.make(this.req_objectType, this.req_objectInstance);
    }
}
