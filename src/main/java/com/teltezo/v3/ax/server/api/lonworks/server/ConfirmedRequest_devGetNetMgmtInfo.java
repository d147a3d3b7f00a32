/*
 * Returns a device's network-management identity: domain, subnet and node ids, neuron and program
 * ids, commissioning state and LMO count. The request chooses whether these are read live from the
 * device or from the stored database copy.
 */
package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.DeviceManagementInfo;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

public class ConfirmedRequest_devGetNetMgmtInfo extends BcpTransactionServerLonworksConfirmedDevice
{
    //REQUEST_BEGIN
    public boolean req_fromDevice;
    //REQUEST_END

    //RESPONSE_BEGIN
    public String rsp_domainId;
    public int rsp_subnetId;
    public int rsp_nodeId;
    public String rsp_neuronId;
    public String rsp_programId;
    public boolean rsp_isCommissioned;
    public int rsp_nbLmos;
    //RESPONSE_END

    public void initResponseFields() {
        initClassResponseFields();
    }

    public void process() throws BcpException, BcpLonException
    {
        BLonDevice device;
        device = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
        DeviceManagementInfo deviceManagementInfo = new DeviceManagementInfo(device);

        // The fetch must run before the getters below, because they return whatever the chosen
        // fetch loaded into deviceManagementInfo.
        if (req_fromDevice)
            deviceManagementInfo.fetchFromDevice();
        else
            deviceManagementInfo.fetchFromDatabase();

        // Domain, neuron and program ids are returned as strings from the Str getters, while
        // subnet, node and LMO count stay ints.
        rsp_domainId = deviceManagementInfo.getDomainIdStr();
        rsp_subnetId = deviceManagementInfo.getSubnetId();
        rsp_nodeId = deviceManagementInfo.getNodeId();
        rsp_neuronId = deviceManagementInfo.getNeuronIdStr();
        rsp_programId = deviceManagementInfo.getProgramIdStr();
        rsp_isCommissioned = deviceManagementInfo.isCommissioned();
        rsp_nbLmos = deviceManagementInfo.getNbLmos();
    }

}
