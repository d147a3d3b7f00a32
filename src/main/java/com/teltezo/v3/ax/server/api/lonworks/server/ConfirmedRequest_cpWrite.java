/*
 * Handles a request that writes a list of configuration-parameter values to one LonWorks device
 * and returns one result code per entry. The request gives parallel arrays of offsets, raw bytes
 * and optional flags. On a V3-store device with no flags and values that lie back to back,
 * everything is written in one batch. Otherwise each value is written separately in request order,
 * and writing stops at the first failure.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.io.ByteBuffer;
import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_cpWrite extends BcpTransactionServerLonworksConfirmedDevice
{

    //REQUEST_BEGIN
    public Integer[] req_cpFlags;
    public Integer[] req_cpOffset;
    public ByteArray[] req_rawValue;
    public String[] req_future;
    //REQUEST_END

    //RESPONSE_BEGIN
    public BBcpEnumLonErrorCode[] rsp_resultCode;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpLonException, BcpException
    {
        log.trace("ConfirmedRequestPdu_cpWrite");
        BLonDevice device;
        boolean bailout = false;

        int len = req_cpOffset.length;
        log.trace("Number of CPs:" + len);
        // Holds one result per requested offset, in the same order as the request arrays.
        rsp_resultCode = new BBcpEnumLonErrorCode[len];
        device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        log.trace("Device:" + device.getName());

        if (BBcpSupportLonworksDevice.useV3Store(device) && req_cpFlags.length == 0) //no flags, V3 device
        {
            // Write contiguous CP values in one batch
            ByteBuffer byteBuffer = new ByteBuffer();
            // A single value never takes the batch path: len 1 leaves sequential false, so the
            // write falls through to the per-entry loop below.
            boolean sequential = (len > 1);
            int expOffset = req_cpOffset[0];
            for (int i = 0; i < len; i++)
            {
                if (expOffset != req_cpOffset[i])
                {
                    log.trace("Not sequential: " + i + ", offset:" + req_cpOffset[i] + ", expected:" + expOffset);
                    sequential = false;
                    break;
                }
                byte[] value = req_rawValue[i].getBytes();
                byteBuffer.write(value);
                // Each value must start where the previous one ended. For example, offsets 10, 12,
                // 15 with lengths 2 and 3 are contiguous, so all the bytes go in one write at
                // offset 10.
                expOffset += value.length;
            }

            if (sequential)
            {
                BBcpConfigParameter.setCpValueBatch(device, req_cpOffset[0], byteBuffer.toByteArray());
                for (int i = 0; i < len; i++)
                    rsp_resultCode[i] = BBcpEnumLonErrorCode.ok;
                return;
            }
        }

        for (int i = 0; i < len; i++)
        {
            // Once one entry returns a code other than ok, every later entry is marked unprocessed
            // and is not written.
            if (bailout)
                rsp_resultCode[i] = BBcpEnumLonErrorCode.unprocessed;
            else
            {
                try
                {
                    int flags = 0;
                    if (req_cpFlags.length != 0)
                        flags = req_cpFlags[i];
                    int offset = req_cpOffset[i];

                    rsp_resultCode[i] = BBcpConfigParameter.setCpValue(device, offset, flags, req_rawValue[i].getBytes());
                }
                catch (Exception e)
                {
                    if (log.isTraceOn())
                        e.printStackTrace();
                    // Any exception aborts the whole request with internalError, and no per-entry
                    // codes are returned for it.
                    throw new BcpException(BBcpEnumErrorCode.internalError);
                }
                if (!rsp_resultCode[i].equals(BBcpEnumLonErrorCode.ok))
                    bailout = true;
            }
        }
    }

}
