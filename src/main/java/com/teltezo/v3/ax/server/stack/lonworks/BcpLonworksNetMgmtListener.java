package com.teltezo.v3.ax.server.stack.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonNetMgmtListenType;
import com.teltezo.v3.ax.server.stack.BcpListener;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import javax.baja.lonworks.BLonNetwork;

/**
 * Listener for Lonworks network management events, forwarded through a relay component.
 */
public class BcpLonworksNetMgmtListener extends BcpListener
{
	/**
	 * Implemented by the relay component: activate runs on protocol registration and deactivate on
	 * unregistration.
	 */
	public static interface LonListenRelay
	{
		public void activate();
		public void deactivate();
	}
    
    /**
     * Always false, so no two network management listeners are merged; each keeps its own relay
     * and link.
     */
    protected boolean isSameStackRegistration(BcpListener listener)
    {
    	return false;
    }

    protected void registerWithProtocol() throws BcpException
    {
        final int serviceId = getServiceId();
        if(log.isTraceOn())log.trace(new StringBuffer().append("BcpLonworksNetMgmtListener, registerWithProtocol:").append(serviceId).toString());
        this.relay.activate();
    }

    protected void unregisterFromProtocol() throws BcpException
    {
        final int serviceId = getServiceId();
        if(log.isTraceOn())log.trace(new StringBuffer().append("BcpLonworksNetMgmtListener, unregisterFromProtocol:").append(serviceId).toString());
        this.relay.deactivate();
    }


    private LonListenRelay relay;

    /**
     * Contructor
     * @param serviceId -- the service being listened to
     * @param network the Lon network to listen on
     * @param manager the transaction manager used to notify the client
     * @param listenType the network management event to listen to
     */
    public BcpLonworksNetMgmtListener(int serviceId, BLonNetwork network, IBcpTransactionManager manager, BBcpEnumLonNetMgmtListenType listenType)
    {
        super(serviceId);
        // The relay gets the manager directly, and every event it receives is sent through that
        // manager.
        relay = new BBcpLonNetMgmtListenRelay(manager, network, listenType);
    }

}
