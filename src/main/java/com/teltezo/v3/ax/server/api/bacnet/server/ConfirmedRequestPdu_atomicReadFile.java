package com.teltezo.v3.ax.server.api.bacnet.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.services.confirmed.AtomicReadFileAck;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.io.ByteBuffer;

/**
 * Handles an AtomicReadFile request by reading the remote file object and answering with a complex
 * ACK. Only stream access is accepted.
 */
public final class ConfirmedRequestPdu_atomicReadFile extends BcpTransactionServerBacnetConfirmedDevice
{
	// request fields
	public int			req_fileInstance;
	public boolean		req_isStreamAccess;
	public int			req_start;
	public int			req_count;

	// response fields
	public boolean		rsp_isEndOfFile;
	public boolean		rsp_isStreamAccess;
	public int			rsp_start;
	public ByteArray	rsp_readFileData;
	public int			rsp_recordCount;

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
		// The response echoes the requested access mode and start, so the request fields must be
		// loaded before this runs.
		rsp_isStreamAccess  = req_isStreamAccess;
		rsp_start           = req_start;

		super.initClassResponseFields();
	}

	////////////////////////////////////////////////////////////////
	// process
	////////////////////////////////////////////////////////////////

	@Override
	public final void process()
	throws BcpException, BacnetException
	{
		// Record access is rejected before any traffic is sent to the device.
		if (!req_isStreamAccess)
		{
			throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
		}

		BBacnetAddress remoteDevice              = getBacnetAddress();
		// object type 10 is the BACnet file object
		BBacnetObjectIdentifier propertyReferred = BBacnetObjectIdentifier.make(10, req_fileInstance);
		DeviceNetworkParams dnp                  = DeviceNetworkParams.make(remoteDevice, "atomicReadFile");

		// read state
		int findex = req_start;
		int bytesReadTotal = 0;
		boolean hasWholeData = false;
		byte[] wholeData = null;
		boolean findEof = false;

		// if count is large enough, get file size to ensure against reading past end
		int count = req_count;
		// Without a size lookup, the file is assumed to end exactly where the request ends, so the
		// clamp below never shrinks small requests. For example, start 0 and count 20 give
		// fileSize 20.
		int fileSize = req_start + count; // default
		if (count > 50) // min buffer size
		{
			// property 42 is the file size
			fileSize = AsnUtil.fromAsnUnsignedInt(
				BcpBacnetUtil.stackClient().readProperty(remoteDevice, propertyReferred, 42));
		}
		log.trace(new StringBuffer("File size:").append(fileSize).append(", count:").append(count).toString());

		// if file size is less than requested, only read available bytes
		if (req_start + count > fileSize)
		{
			// For example, start 100, count 200 and size 250 give count 150. A start at or past
			// the end leaves zero or less, which is rejected below.
			count = fileSize - req_start;
		}

		// error if count is invalid at this point
		if (count <= 0)
		{
			throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
		}

		// One call is tried when the device can segment or the count fits in one APDU. A
		// BacnetException from it is swallowed and leads to chunked reads.
		if (dnp.isSegmentationSupported() || (count <= dnp.getAPDULenght()))
		{
			try
			{
				AtomicReadFileAck afrack = 
					(AtomicReadFileAck)(BcpBacnetUtil.stackClient())
						.atomicReadFileStream(remoteDevice, propertyReferred, req_start, count);

				findEof = afrack.isEndOfFile();
				wholeData = afrack.getFileData();
				hasWholeData = true;
				bytesReadTotal = wholeData.length;
				log.trace(new StringBuffer("Whole file read:").append(bytesReadTotal).toString());
			}
			catch (BacnetException be)
			{
				// unable to read whole file, must do partial reads
			}
		}

		// read file in parts if we were not able to read whole file
		if (!hasWholeData)
		{
			// The counters are reset so the chunked pass starts at req_start whatever the
			// single-read attempt left behind.
			findex = req_start;
			bytesReadTotal = 0;
			wholeData = new byte[count];
			AtomicReadFileAck afrack = null;
			log.trace(new StringBuffer("Reading file from offset:").append(findex).append(", count=").append(count).toString());
			do
			{
				int bytesPendingRead = count - bytesReadTotal;
				// Each chunk is at most one APDU. For example, count 1000 with an APDU length of
				// 480 reads 480, 480, then 40.
				int bytesToRead = Math.min(bytesPendingRead, dnp.getAPDULenght());
				int bytesReadCurrent;

				if (bytesToRead > 0)
				{
					afrack = 
						(AtomicReadFileAck)(BcpBacnetUtil.stackClient())
							.atomicReadFileStream(remoteDevice, propertyReferred, findex, bytesToRead);
	
					byte[] currentData = afrack.getFileData();
					bytesReadCurrent = currentData.length;
					bytesReadTotal += bytesReadCurrent;
					log.trace(
						new StringBuffer("Partial file read-- bytes read:").append(bytesReadCurrent)
						.append(",  from index:").append(findex)
						.append(", total bytes read:").append(bytesReadTotal).toString());
	
					// Data lands at its offset from req_start, so short replies pack together and
					// the next read begins where this one ended.
					System.arraycopy(currentData, 0, wholeData, findex - req_start, bytesReadCurrent);
					findex += bytesReadCurrent;
					if (!afrack.isEndOfFile() && (findex < fileSize))
					{
						continue;
					}
				}
				findEof = afrack.isEndOfFile();
				break;
			}
			while (true);
		}

		// must get the right total bytes to return
		if (bytesReadTotal != count)
		{
			// A total other than count is an internal error, unless the device ended the file
			// early: the bytes up to its end are then the answer.
			if (!findEof) throw new BcpException(BBcpEnumErrorCode.internalError);
			wholeData = java.util.Arrays.copyOf(wholeData, bytesReadTotal);
		}

		rsp_isEndOfFile = findEof;
		rsp_readFileData = new ByteArray(wholeData);
	}
}
