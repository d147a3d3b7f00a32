/*
 * Reports how a LonWorks device, looked up by its handle, fits the BCP protocol. It always returns
 * the compatibility level. For level 3 devices it also returns whether their parameters are
 * initialized and in sync, and whether their store is open.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devGetInterfaceInfo extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    //REQUEST_END

    //RESPONSE_BEGIN
    public int rsp_compatibilityLevel;
    public boolean rsp_initialized;
    public boolean rsp_sync;
    public boolean rsp_opened;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpException, BcpLonException
    {
        BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        rsp_compatibilityLevel = BcpLonworksUtil.bcpCompatibilityLevel(device);
        // For any other level the three flags are not assigned here and keep whatever values they
        // already hold.
        if (rsp_compatibilityLevel == 3)
        {
            rsp_initialized = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).getInitialized();
            rsp_sync = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).getSync();
            rsp_opened = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device).getStore().getOpened();
        }
    }
}
