/*
 * Bridges Lonworks network-management events to client requests. activate links a source slot on
 * the network's BLonNetmgmt to one of this component's two actions, chosen by the listen type, and
 * adds that link as a named child. When the action fires, its do method logs the payload and sends
 * an unconfirmed request through the transaction manager given at construction. deactivate removes
 * the child by the name that activate stored.
 */
package com.teltezo.v3.ax.server.stack.lonworks;

import com.teltezo.v3.ax.server.api.lonworks.client.UnconfirmedRequest_netDeviceTableUpdate;
import com.teltezo.v3.ax.server.api.lonworks.client.UnconfirmedRequest_netServicePinReceived;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonNetMgmtListenType;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;
import com.tridium.lonworks.datatypes.BDeviceEntryTable;
import com.tridium.lonworks.datatypes.BServicePinData;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import javax.baja.log.Log;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpLonNetMgmtListenRelay extends BComponent implements BcpLonworksNetMgmtListener.LonListenRelay
{
    /**
     * Invokes the action declared below, which the component framework routes to
     * doServicePinReceived.
     */
    public void servicePinReceived(BServicePinData v){invoke(servicePinReceived,v,null);}
    public static final Action servicePinReceived = newAction(0,new BServicePinData(),null);
    public void deviceTableUpdate(BDeviceEntryTable v){invoke(deviceTableUpdate,v,null);}
    public static final Action deviceTableUpdate = newAction(0,new BDeviceEntryTable(),null);

    //region Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBcpLonNetMgmtListenRelay.class);
    protected final static Log log = Log.getLog("bcsv3.lis");
    //endregion

    public void doDeviceTableUpdate(BDeviceEntryTable table)
    {
        log.trace("(((((((((((((((((((((((((");
        try
        {
            // Any exception, whether from building the trace text or from sending the request, is
            // caught and printed, so the action never throws to its invoker.
            log.trace(new StringBuffer().append("deviceTableUpdate, number of entries: ").append(table.getDeviceEntries().length).toString());
            UnconfirmedRequest_netDeviceTableUpdate.make(manager, table).execute();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        log.trace(")))))))))))))))))))))))))");
    }
    public void doServicePinReceived(BServicePinData data)
    {
        log.trace("(((((((((((((((((((((((((");
        try
        {
            log.trace(new StringBuffer().append("servicePinReceived: neuronId").append(data.getNeuronId().encodeToString()).append(", programId:").append(data.getProgramId().encodeToString()).toString());
            // The neuron id and program id travel as their encoded strings, the same text that is
            // traced above.
            UnconfirmedRequest_netServicePinReceived.make(manager, data.getNeuronId().encodeToString(), data.getProgramId().encodeToString()).execute();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        log.trace(")))))))))))))))))))))))))");
    }

    /**
     * Get the manager property.
     * <p>{@link IBcpTransactionManager}
     * @return the value of the manager property
     */
    public IBcpTransactionManager getManager()
    {
        return this.manager;
    }

    /**
     * Set by activate to "link" followed by the chosen action's name. deactivate removes the child
     * with this name.
     */
    private String linkName;

    public void activate()
    {
        BLonNetmgmt nmgmt = this.lonNetwork.getLonNetmgmt();
        BLink ml = null;
        // Any listen type other than servicePin takes the device-discovery branch.
        if (this.listenType.equals(BBcpEnumLonNetMgmtListenType.servicePin))
        {
            ml = new BLink(nmgmt, BLonNetmgmt.servicePinReceived, BBcpLonNetMgmtListenRelay.servicePinReceived);
            this.linkName = BBcpLonNetMgmtListenRelay.servicePinReceived.getName();
        }
        else //default -- deviceDiscoveryUpdated
        {
            ml = new BLink(nmgmt, BLonNetmgmt.deviceDiscoveryUpdated, BBcpLonNetMgmtListenRelay.deviceTableUpdate);
            this.linkName = BBcpLonNetMgmtListenRelay.deviceTableUpdate.getName();
        }
        this.linkName = new StringBuffer().append("link").append(this.linkName).toString();
        this.add(this.linkName, ml);
        ml.activate();
    }

    public void deactivate()
    {
        this.remove(this.linkName);
    }

    /**
     * Leaves the manager, network and listen type unset. Only the three-argument constructor
     * supplies what activate reads.
     */
    public BBcpLonNetMgmtListenRelay()
    {
    }

    public BBcpLonNetMgmtListenRelay(IBcpTransactionManager manager, BLonNetwork  network, BBcpEnumLonNetMgmtListenType listenType)
    {
        this.manager = manager;
        this.lonNetwork = network;
        this.listenType = listenType;
    }

    //region Fields
    private BBcpEnumLonNetMgmtListenType listenType;
    private IBcpTransactionManager manager;
    private BLonNetwork lonNetwork;
    //endregion
}
