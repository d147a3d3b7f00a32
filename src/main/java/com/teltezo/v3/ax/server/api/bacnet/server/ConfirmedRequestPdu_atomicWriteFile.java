/*
 * Forwards a stream-access file write to a remote BACnet device and reports a start position back.
 * process rejects record access and empty data, then tries one atomicWriteFileStream call with the
 * whole buffer when the device supports segmentation or the data fits in one APDU. If that call
 * throws a BacnetException, or is not tried, it writes the data in APDU-sized chunks at rising
 * file offsets. initResponseFields only runs the base class setup; rsp_start is filled by process.
 */
package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.io.ByteBuffer;

public final class ConfirmedRequestPdu_atomicWriteFile extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public int			req_fileInstance;
	public boolean		req_isStreamAccess;
	public int			req_start;
	public ByteArray	req_writeFileData;
	public int			req_recordCount;

	// response fields
	public int			rsp_start;

	////////////////////////////////////////////////////////////////
	// post-load initialization
	////////////////////////////////////////////////////////////////

	@Override
	protected final BBcpEnumBacnetPduType getResponsePduType()
	{
		return BBcpEnumBacnetPduType.complexAckPdu;
	}

	@Override
	protected final void writeBacnetErrorTrailer(ByteBuffer byteBuffer, Object[] errorInfo)
	throws BcpException
	{
	}

	@Override
	public final void initResponseFields()
	{
		super.initClassResponseFields();
	}

	////////////////////////////////////////////////////////////////
	// process
	////////////////////////////////////////////////////////////////

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		// Only stream access is handled; a record-access request is refused before any network
		// traffic.
		if (!req_isStreamAccess)
		{
			throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
		}

		BBacnetAddress remoteDevice              = getBacnetAddress();
		// object type 10 is the BACnet file object
		BBacnetObjectIdentifier propertyReferred = BBacnetObjectIdentifier.make(10, req_fileInstance);
		DeviceNetworkParams dnp                  = DeviceNetworkParams.make(remoteDevice, "atomicWriteFile");
		byte[] wholeData                         = req_writeFileData.getBytes();
		int len                                  = wholeData.length;
		log.trace(new StringBuffer("Count:").append(len).toString());

		// An empty buffer is refused here, so the chunk loop below never starts with a length of
		// zero.
		if (len == 0)
		{
			throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
		}
		
		boolean hasWhole = false;

		// If whole data can be sent in a single apdu we write the file in one call.
		if (dnp.isSegmentationSupported() || (len <= dnp.getAPDULenght()))
		{
			// A failed single write is not reported (its stack trace is printed only when tracing
			// is on); control falls through to the chunked path, which writes all the data again
			// from req_start.
			try
			{
				rsp_start = (BcpBacnetUtil.stackClient())
					.atomicWriteFileStream(remoteDevice, propertyReferred, req_start, wholeData);
				hasWhole = true;
				log.trace(new StringBuffer("Whole file write:").append(len).toString());
			}
			catch (BacnetException be)
			{
				if (log.isTraceOn())
					be.printStackTrace();
			}
		}

		// otherwise write the file in apdu sized chunks
		if (!hasWhole)
		{
			int dstart = req_start;
			int findex = 0;
			// Chunks are the device's APDU length, and partialData is reused for each full chunk.
			// Example: len 1000 and blen 480 give chunks of 480 and 480, then a last chunk of 40.
			int blen = dnp.getAPDULenght();
			byte[] partialData = new byte[blen];
			while(true)
			{
				// When fewer than blen bytes remain, the last chunk shrinks and gets a new array
				// of exactly that size, so no bytes left over from the previous chunk are sent.
				if (findex + blen > len)
				{
					blen = len - findex;
					partialData = new byte[blen];
				}
				System.arraycopy(wholeData, findex, partialData, 0, blen);
				rsp_start = (BcpBacnetUtil.stackClient())
					.atomicWriteFileStream(remoteDevice, propertyReferred, dstart, partialData);

				log.trace(
					new StringBuffer("Partial file write:").append(findex)
					.append(", ").append(dstart)
					.append(", ").append(blen).toString());

				// findex walks the source array from 0 and dstart walks the file offset from
				// req_start; both move by blen, so each chunk lands at its own place in the file.
				findex += blen;
				dstart += blen;

				if (findex >= len)
				{
					break; // EOF
				}
			}
			// After chunked writes, the start reported is the requested start, not the value the
			// device returned for the last chunk.
			rsp_start = this.req_start;
		}
	}
}
