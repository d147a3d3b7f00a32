/*
 * Sends an explicit message with the requested code and data to a LonWorks device. When the
 * request asks for a reply, it returns the reply's code and data. Messages with the debug code are
 * refused while the server's load manager reports CPU overload.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.ExplicitMessageRequest;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonMessage;

public class ConfirmedRequest_emSend extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public int req_messageCode;
    public boolean req_requestResponse;
    public ByteArray req_messageData;
    //REQUEST_END

    //RESPONSE_BEGIN
    public int rsp_messageCode;
    public ByteArray rsp_messageData;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpLonException, BcpException
    {
        log.trace("ConfirmedRequestPdu_emSend");

        // The overload check runs before the device lookup and applies only to MESSAGE_CODE_DEBUG;
        // the refusal uses databaseServiceError.
        if ((req_messageCode == BcpServerParameters.MESSAGE_CODE_DEBUG) &&
            (BBcpService.getInstance().getServerConnections().getLoadManager().isCpuOverload(true)))
        {
            log.trace("Gpi debug overload");
            throw new BcpException(BBcpEnumErrorCode.databaseServiceError);
        }

        BLonDevice device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        LonMessage lonMessageReq = new ExplicitMessageRequest();

        lonMessageReq.setMessageCode((int)req_messageCode);
        lonMessageReq.setRequest(req_requestResponse);
        byte[] data;
        data = req_messageData.getBytes();
        // An empty payload is passed to setMessageData as null rather than as a zero-length array.
        if (data.length == 0)
            data = null;
        lonMessageReq.setMessageData(data);
        LonMessage lonMessageRsp;
        lonMessageRsp = BBcpSupportLonworksDevice.sendExplicitMsg(lonMessageReq, device);

        // When no reply was requested, lonMessageRsp is not read and the response is code -1 with
        // an empty byte array.
        if (lonMessageReq.isRequest())
        {
            rsp_messageCode = (int)lonMessageRsp.getMessageCode();
            rsp_messageData = new ByteArray(lonMessageRsp.getMessageData());
        }
        else
        {
            rsp_messageCode = -1;
            rsp_messageData = new ByteArray(new byte[0]);
        }
    }
}
