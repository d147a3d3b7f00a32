/*
 * Runs an upload or download synchronization of the BCP parameters of a V3-store LonWorks device,
 * as chosen by the request's sync action.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumSyncAction;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devSync extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public BBcpEnumSyncAction req_syncAction;
    //REQUEST_END

    //RESPONSE_BEGIN
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }
    public void process() throws BcpException, BcpLonException
    {
        BLonDevice device;
        device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);

        // The store check comes before the action check, so a non-V3 device reports notBcpV3Device
        // even when the action is also invalid.
        if (BBcpSupportLonworksDevice.useV3Store(device))
        {
            // Only upload and download are accepted; any other action gives
            // invalidRequestArgument.
            if (req_syncAction.equals(BBcpEnumSyncAction.upload))
                BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).syncUpload();
            else if (req_syncAction.equals(BBcpEnumSyncAction.download))
                BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).syncDownload();
            else
                throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
        }
        else
            throw new BcpException(BBcpEnumErrorCode.notBcpV3Device);
    }
}
