package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.datatypes.BcpSessionSettings;

import java.io.IOException;

import javax.baja.io.ByteBuffer;

public interface IBcpTransactionManager
{
	/**
	 * Send a request to the connected client
	 *
	 * @param request - the request message
	 *
	 * @throws IOException - if socket failure
	 */
	public void handleRequest(byte[] request) throws IOException;

	public void setSessionSettings(BcpSessionSettings sessionSettings);

	public BcpSessionSettings getSessionSettings();

	/**
	 * @param buffer - byte array
	 * @return a ByteBuffer object with endian order initialized as per session settings
	 */
	public ByteBuffer createBuffer(byte[] buffer);
	
	public BcpSessionLogin getLogin();
	
	public String getConnectionInfoName();	
}
