/*
 * Writes a new neuron id and subnet/node address into a LonWorks device's data. A neuron id string
 * that fails to decode is reported as invalidRequestArgument.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import java.io.IOException;

import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;

public class ConfirmedRequest_devSetNetMgmtInfo extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public int req_subnetId;
    public int req_nodeId;
    public String req_neuronId;
    //REQUEST_END

    //RESPONSE_BEGIN
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpException, BcpLonException
    {
        try
        {
            BDeviceData deviceData = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle).getDeviceData();
            // The neuron id is set before the address, so a bad string aborts before any address
            // change. The decode's IOException is what the catch below maps.
            deviceData.setNeuronId((BNeuronId)BNeuronId.DEFAULT.decodeFromString(req_neuronId));
           BSubnetNode node = deviceData.getSubnetNodeId();
            // When the requested address equals the current one, it is first cleared to 0/0. This
            // makes the final set a change from the value held just before it.
            if (req_subnetId == node.getSubnetId() && req_nodeId == node.getNodeId())
                deviceData.setSubnetNodeId(BSubnetNode.make(0, 0));
            deviceData.setSubnetNodeId(BSubnetNode.make(req_subnetId, req_nodeId));
        }
        catch (IOException e) // badarg
        {
            throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
        }
    }

}
