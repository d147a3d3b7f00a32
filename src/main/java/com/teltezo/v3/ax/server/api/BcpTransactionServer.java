/*
 * Base for server-side transactions. The static make builds the instance from the request buffer
 * and attaches the buffer that the reply is written into. Subclasses implement process.
 * readRequestBuffer and writeResponse move data between the buffers and the reflected request and
 * response fields, in the order that getRequestFields and getResponseFields return them.
 */
package com.teltezo.v3.ax.server.api;

import com.teltezo.v3.ax.server.datatypes.BcpException;

import java.lang.reflect.Field;

import javax.baja.io.ByteBuffer;

public abstract class BcpTransactionServer extends BcpTransaction {
	
	private ByteBuffer responseBuffer;
	private boolean disconnect;
	
	public ByteBuffer getResponseBuffer() {
		return responseBuffer;
	}
	public void setResponseBuffer(ByteBuffer responseBuffer) {
		this.responseBuffer = responseBuffer;
	}
	public boolean isDisconnect() {
		return disconnect;
	}
	public void setDisconnect(boolean disconnect) {
		this.disconnect = disconnect;
	}

	public abstract void process() throws Exception;
	
	public static BcpTransactionServer make(ByteBuffer requestBuffer, ByteBuffer responseBuffer) throws BcpException {
		// The parent factory's result is cast, so a request that maps to a non-server transaction
		// fails here with a ClassCastException.
		BcpTransactionServer output = (BcpTransactionServer) make(true, requestBuffer);
		output.setResponseBuffer(responseBuffer);
		
		return output;
	}
	
	protected void readRequestBuffer() throws BcpException {
		log.trace("-- ReadRequestBuffer --");
		Field[] fields = getRequestFields();
		for (int n = 0; n < fields.length; n++) {
			// Fields are decoded one after another from the same request buffer, so their order
			// must match the order in which they were encoded.
			decodeField(getRequestBuffer(), fields[n]);
		}
	}
	
	protected void writeResponse() throws BcpException {
		log.trace("-- WriteResponseBuffer --");
		Field[] fields = getResponseFields();
		for (int n = 0; n < fields.length; n++) {
			encodeField(getResponseBuffer(), fields[n]);
		}
	}
}
