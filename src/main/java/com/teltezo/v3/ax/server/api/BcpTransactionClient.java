package com.teltezo.v3.ax.server.api;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import java.io.IOException;
import java.lang.reflect.Field;

/*
	This class implements a transaction to be used from within this JVM, which
	only allows request to other JVM's, locally or remotely, through the network.
*/

public abstract class BcpTransactionClient extends BcpTransaction
{
	// Executes the transaction
	// Return true if checking the response is needed, else it was sent without expecting response
	public boolean execute() throws IOException
	{
		// Any failure, including a BcpException, reaches the caller as a bare IOException without
		// its cause. Only the printed stack trace keeps the detail.
		try
		{
			// Compose the request buffer
			writeRequestBuffer();

			// Process the transaction
			process();

			// Return. In this class there is no response expected.
			return(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			throw(new IOException());
		}
	}

	// This method implements the specifics of code read for each transaction.
	protected void process() throws BcpException, IOException
	{
		// Start sending data
		getTransactionManager().handleRequest(getRequestBuffer().toByteArray());
	}	

	protected void writeRequestBuffer() throws BcpException
	{
		log.trace("*** writeRequestBuffer");
		
		// Only the request fields valid for the session protocol version are encoded, in
		// superclass-first order.
		Field[] reqFields= getRequestFields();

		log.trace("Request read fields number:" + reqFields.length);

		// Encode all the fields into the buffer
		for(int i= 0; i < reqFields.length; i++)
		{
			// Get each field and encode it into the buffer
			encodeField(getRequestBuffer(), reqFields[i]);
		}
	}

	// Constructor
	// Needs the owner transaction manager and the request buffer which is created here
	protected BcpTransactionClient(IBcpTransactionManager transactionManager_)
	{
		setTransactionManager(transactionManager_);

		// Each client transaction gets its own fresh request buffer from its manager.
		setRequestBuffer(transactionManager_.createBuffer(null));
	}
}
