/*
 * Initializes the BCP parameters of a V3-store LonWorks device from a short vendor name and a
 * program id string. DrfType.pidFromString converts the string before executeInitialize runs.
 * Devices that do not use the V3 store are refused with notBcpV3Device.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.DrfType;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devInit extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public String req_shortVendor;
    public String req_pid;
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
        // The store check comes first, so getBcpLonworksDeviceParameters is only called for
        // V3-store devices.
        if (BBcpSupportLonworksDevice.useV3Store(device))
            BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).executeInitialize(req_shortVendor, DrfType.pidFromString(req_pid));
        else
            throw new BcpException(BBcpEnumErrorCode.notBcpV3Device);
    }
}
