/*
 * Defines an explicit LonWorks request message whose reply is built by reading an
 * ExplicitMessageResponse from the given input stream.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.LonException;
import javax.baja.lonworks.LonMessage;
import javax.baja.lonworks.io.LonInputStream;

public class ExplicitMessageRequest extends LonMessage
{
	// Instantiates the ExplicitMessageResponse
	public LonMessage toResponse(LonInputStream in) throws LonException { return new ExplicitMessageResponse(in); }
}
