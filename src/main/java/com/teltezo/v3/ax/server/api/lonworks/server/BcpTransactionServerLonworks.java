/*
 * Abstract server-side handler for LonWorks transactions. execute runs the parent step, reads the
 * request buffer and then calls the subclass's process. A BcpException from reading or processing
 * becomes a tunnelNotification written to the response buffer, and the method returns true. After
 * a normal process it returns false, leaving the response to the caller; other exceptions
 * propagate.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.BcpTransactionServerFieldbus;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.stack.BcpEncode;

import javax.baja.io.ByteBuffer;

public abstract class BcpTransactionServerLonworks extends BcpTransactionServerFieldbus {

	
	public boolean execute() throws Exception {
		super.execute();
	    try {
			readRequestBuffer();
			
			process();
			return false;
		} catch(BcpException bx) {
		    bx.printStackTrace();
		    writeBcpNotification(bx.getErorCode());
		    return true;
		}
    }	
	
	
    /**
     * Process the current transaction 
     * @throws BcpException 
     * @throws BcpLonException 
     */
    public abstract void process() throws BcpLonException, BcpException;
    
    /**
     * Writes three items in order: service class database, identifier tunnelNotification, then the
     * error code.
     */
    protected void writeBcpNotification(BBcpEnumErrorCode code)
    {
    	log.trace(new StringBuffer("writeBcpNotification, code:").append(code.getTag()).toString());
        ByteBuffer buffer = this.getResponseBuffer();
        BcpEncode.write(buffer, BBcpEnumServiceClass.database);
        BcpEncode.write(buffer, BBcpEnumDatabaseServiceIdentifier.tunnelNotification);
        BcpEncode.write(buffer, code);
    }
}
