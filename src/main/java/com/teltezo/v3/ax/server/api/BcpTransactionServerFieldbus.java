package com.teltezo.v3.ax.server.api;

import javax.baja.sys.BFrozenEnum;

/**
 * Both fields are filled by BcpTransaction.make from the decoded header after construction.
 */
public abstract class BcpTransactionServerFieldbus extends BcpTransactionServer
{
	/** Defines fieldbus: bacnet pdu type / lonworks primitive type */
	public BFrozenEnum pduType;
    /** Defines fieldbus: bacnet service choice / lonworks service */
    public BFrozenEnum serviceChoice;
}
