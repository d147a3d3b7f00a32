/*
 * Wraps a byte array and renders it for logging as its length followed by its first bytes in hex.
 */
package com.teltezo.v3.ax.server.api;

public class ByteArray {
	
	byte[] bytes;
	
	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		// A null argument becomes an empty array, so the array stored through setBytes is never
		// null.
		if (bytes == null) {
			bytes = new byte[0];
		}
		this.bytes = bytes;
	}

	
	public String toString() {
		return toString(30);
	}
	public String toString(int maxBytes) {
		StringBuffer output = new StringBuffer();
		
		if (bytes != null) {
			output.append(new StringBuffer("Byte array size = ").append(bytes.length).append(";  First bytes = ").toString());
			for (int n = 0; n < Math.min(maxBytes, bytes.length); n++) {
				// Integer.toString in radix 16 works on the signed byte value, so 0xFF prints as
				// -1.
				output.append(new StringBuffer(Integer.toString(bytes[n], 16)).append(' ').toString());
			}
		} else {
			output.append("Null");
		}
		
		return output.toString();
	}
	
	public ByteArray(byte[] bytes) {
		setBytes(bytes);
	}
}
