/*
 * Returns the node state of the LonWorks device named by the request handle as an int.
 * req_synchronous is passed through unchanged to BcpLonworksUtil.getDeviceNodeState.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devGetState extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public boolean req_synchronous;
    //REQUEST_END

    //RESPONSE_BEGIN
    public int rsp_nodeState;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpException, BcpLonException
    {
        BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        rsp_nodeState = BcpLonworksUtil.getDeviceNodeState(device, req_synchronous);
    }
}
