/*
 * Carries a LonWorks result code together with the returned bytes as one return value.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

public class GetValueReturnArg {
	public BBcpEnumLonErrorCode resultCode;
	public ByteArray					result; 
}
