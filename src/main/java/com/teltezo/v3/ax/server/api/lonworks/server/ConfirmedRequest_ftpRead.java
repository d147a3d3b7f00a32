/*
 * Reads a span of bytes, given by start position and length, from a numbered file on a LonWorks
 * device and returns it. V3-compatible devices must pass an initialization check first, then read
 * through their parameter object's retrying read. Other devices read the LonFile directly. Every
 * read runs while holding the lock from getFtpLockGlobal, and failures are reported as BCP
 * LonWorks error codes.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.util.LonFile;

public class ConfirmedRequest_ftpRead extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public int req_fileIndex;
    public int req_startPosition;
    public int req_bufferLenght;
    //REQUEST_END

    //RESPONSE_BEGIN
    public ByteArray rsp_ftpData;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpLonException, BcpException
    {
        log.trace("ConfirmedRequestPdu_ftpRead");
        BLonDevice device;

        device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        log.trace("Device:" + device.getName() + " index:" + req_fileIndex + ", Start,len:" + req_startPosition + "," + req_bufferLenght);

        boolean isV3 = BBcpSupportLonworksDevice.isBcpV3Compatible(device);
        if (isV3)
        {
            BBcpSupportLonworksDevice params = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);
            // Runs outside the try below, so its exceptions reach the caller unchanged.
            params.checkInitialized(false);
        }

        try
        {
            // Reads are serialized on the object returned by getFtpLockGlobal, which takes no
            // device argument.
            synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal())
            {
                    LonFile lonFile = BBcpSupportLonworksDevice.getLonFile(device, (int)req_fileIndex);
                    if (lonFile == null)
                    {
                        // A missing file index is reported as lonFileDoesNotExist, which the first
                        // outer catch rethrows unchanged.
                        throw new BcpLonException(BBcpEnumLonErrorCode.lonFileDoesNotExist);
                    }

                    try
                    {
                        log.trace("FTP Read begins");
                        byte data[] = null;

                        if (isV3)
                        {
                            BBcpSupportLonworksDevice params = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);
                            data = params.fptReadRetries(
                                lonFile, (int)req_startPosition, (int)req_bufferLenght);
                        }
                        else
                            data = lonFile.read((int)req_startPosition, (int)req_bufferLenght);

                        log.trace("FTP Read len : " + data.length);

                        rsp_ftpData = new ByteArray(data);
                    }
                    catch (LonException e)
                    {
                        e.printStackTrace();
                        // The LonException is printed and rethrown, and the generic outer catch
                        // then turns it into lonFileReadWriteError.
                        throw e;
                    }
            }
        }
        catch (BcpLonException bcpLonException)
        {
            if (log.isTraceOn())
                bcpLonException.printStackTrace();
            throw bcpLonException;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception that is not a BcpLonException ends as lonFileReadWriteError, and its
            // original type is not passed on.
            throw new BcpLonException(BBcpEnumLonErrorCode.lonFileReadWriteError);
        }
    }

}
