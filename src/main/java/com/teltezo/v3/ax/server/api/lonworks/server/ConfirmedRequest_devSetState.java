/*
 * Sets a LonWorks device's node state from the integer in the request. The value is translated to
 * a BLonNodeState, sent to the device through NmUtil, then recorded in the device data.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.util.NmUtil;

import javax.baja.lonworks.AddressManager;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.enums.BLonNodeState;

public class ConfirmedRequest_devSetState extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public int req_nodeState;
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
        BLonNodeState nodeState = BcpLonworksUtil.translateDeviceNodeState(req_nodeState);

        try
        {
            // The device is changed first. If that throws LonException, the stored node state is
            // not updated and the request fails with networkError.
            NmUtil.setDeviceState(device, nodeState);
            device.getDeviceData().set(BDeviceData.nodeState, nodeState, AddressManager.noDeviceChange);
        }
        catch (LonException e)
        {
            if (log.isTraceOn())
                e.printStackTrace();
            throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
        }
    }

}
