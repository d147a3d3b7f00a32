/*
 * Builds an unconfirmed netDeviceTableUpdate request from a device entry table, copying each entry
 * into eight parallel arrays at the same index. make is the only way to create an instance: it
 * sets the service choice, sizes every array to the table length and fills them in one pass.
 * Neuron and program ids are encoded to strings, and an IOException while encoding leaves that
 * slot null and is printed only when tracing is on.
 */
package com.teltezo.v3.ax.server.api.lonworks.client;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;

import java.io.IOException;

public class UnconfirmedRequest_netDeviceTableUpdate extends BcpTransactionClientLonworksUnconfirmed {

    public static UnconfirmedRequest_netDeviceTableUpdate make(IBcpTransactionManager transactionManager, BDeviceEntryTable deviceEntryTable ) throws BcpException
    {
        UnconfirmedRequest_netDeviceTableUpdate newObject = new UnconfirmedRequest_netDeviceTableUpdate(transactionManager);
        newObject.initRequest(BBcpEnumLonworksUnconfirmedServiceChoice.netDeviceTableUpdate);
        // An empty table gives zero-length arrays, not null ones, and the loop below does nothing.
        BDeviceEntry[] deviceEntries = deviceEntryTable.getDeviceEntries();
        int num = deviceEntries.length;
        newObject.req_devName = new String[num];
        newObject.req_authenticate = new Boolean[num];
        newObject.req_channelId = new Integer[num];
        newObject.req_subnetId = new Integer[num];
        newObject.req_nodeId = new Integer[num];
        newObject.req_neuronId = new String[num];
        newObject.req_programId = new String[num];
        newObject.req_nodeState = new Integer[num];
        for(int i=0; i< num; i++)
        {
            BDeviceEntry deviceEntry = deviceEntries[i];
            newObject.req_devName[i] =  deviceEntry.getDevName();
            newObject.req_authenticate[i] = new Boolean(deviceEntry.getAuthenticate());
            newObject.req_channelId[i] =  new Integer(deviceEntry.getChannelId());
            newObject.req_subnetId[i] = new Integer(deviceEntry.getSubnet());
            newObject.req_nodeId[i] = new Integer( deviceEntry.getNode());
            try {
                // If encoding throws IOException, req_neuronId[i] stays null and the loop moves on
                // to the next field.
                newObject.req_neuronId[i] = deviceEntry.getNeuronId().encodeToString();
            } catch (IOException e) {
                if(log.isTraceOn())
                    e.printStackTrace();
            }
            
            //try with program Id
            try {
                // Handled the same way as the neuron id: on IOException this slot stays null.
                newObject.req_programId[i] =  deviceEntry.getProgramId().encodeToString();
            } catch (IOException e) {
                if(log.isTraceOn())
                    e.printStackTrace();
            }
            // The device state is converted by BcpLonworksUtil.translateDeviceNodeState before
            // boxing, so this array holds the translated value, not the raw state.
            newObject.req_nodeState[i] = new Integer(BcpLonworksUtil.translateDeviceNodeState(deviceEntry.getState()));
        }
        return newObject;
    }
    
    /**
     * Private, so instances come only from make, which always calls initRequest first.
     */
    private UnconfirmedRequest_netDeviceTableUpdate(IBcpTransactionManager transactionManager)
    {
        super(transactionManager);
    }
    
    // req_deviceNodeEntry (array of fields) 
    public String req_devName[];
    public Boolean req_authenticate[];
    // req_deviceIdUid uid (array of fields) 
    public Integer req_channelId[];
    public Integer req_subnetId[];
    public Integer req_nodeId[];
    // req_programId progId (array of fields) 
    public String req_programId[];
    // req_neuronId neuronId (array of fields) 
    public String req_neuronId[];
    public Integer req_nodeState[];
    
    
}
