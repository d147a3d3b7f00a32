/*
 * Receives Lon messages for one service id from the network's comm layer and acts on them in one
 * of two modes, chosen by the subnet/node address. With the default address it handles schedule
 * update indications by re-reading the matching schedule or calendar export on the sending device.
 * With any other address it buffers messages from that address and sends them as tag updates to
 * the client tokens bound to this listener. It sends at once when the latency window has passed,
 * and otherwise through a one-shot timer. The message buffers, nextTime and the timer are shared
 * by the receiving thread and the timer thread. The buffers are guarded by the listener's own
 * monitor.
 */
package com.teltezo.v3.ax.server.stack.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.api.lonworks.client.UnconfirmedRequest_tagUpdate;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleDeviceExt;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpConnectionListeners;
import com.teltezo.v3.ax.server.stack.BcpListener;
import com.teltezo.v3.ax.server.stack.ListenToken;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.LonListener;
import javax.baja.lonworks.LonMessage;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.Sys;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/**
 * Listener that forwards Lon messages from a device to the listening clients
 * and handles schedule update indications.
 */
public class BcpLonworksListener extends BcpListener implements LonListener
{
    /**
     * Check to see if these are the same listeners. This compares the "things"
     * to listen to. The listening list is not checked.
     */
    protected boolean isSameStackRegistration(BcpListener listener)
    {
        if(log.isTraceOn())log.trace("isSameStackRegistration");
        // All four conditions must hold. The instanceof test comes first, so the casts after it
        // cannot fail.
        boolean sameRegistration =
            (listener instanceof BcpLonworksListener)
            && (listener.getServiceId() == getServiceId())
            && ((BcpLonworksListener)listener).getSubnetNodeAddress().equals(getSubnetNodeAddress())
            && ((BcpLonworksListener)listener).getLonNetwork().getHandle().equals(getLonNetwork().getHandle());

//      Trace code for debugging
        if(log.isTraceOn() && (!sameRegistration))
        {
            log.trace(new StringBuffer()
            .append("Received -- serviceId:")
            .append(getServiceId())
            .append(", snode:")
            .append(getSubnetNodeAddress().toString(null))
            .append(", handle:")
            .append(getLonNetwork().getHandle().toString())
            .append(" class:")
            .append(getClass().getName())
            .toString());

            // Only another Lonworks listener has an address and a network to print, so other
            // listener types are logged by class name alone.
            if(listener instanceof BcpLonworksListener)
            {
                BcpLonworksListener l = (BcpLonworksListener)listener;
                log.trace(new StringBuffer()
                .append("Scanned  -- serviceId:")
                .append(l.getServiceId())
                .append(", snode:")
                .append(l.getSubnetNodeAddress().toString(null))
                .append(", handle:")
                .append(l.getLonNetwork().getHandle().toString())
                .append(" class:")
                .append(listener.getClass().getName())
                .toString());
            }
            else
            {
                log.trace(new StringBuffer()
                .append("Scanned -- class:")
                .append(listener.getClass().getName())
                .toString());
            }
        }
//      End of trace code

        return sameRegistration;
    }

    protected void registerWithProtocol() throws BcpException
    {
        final int serviceId = getServiceId();
        if(log.isTraceOn())log.trace(new StringBuffer().append("registerWithProtocol:").append(serviceId).toString());
        checkServicesSupported(serviceId);
        // Registration is keyed on the service id, and the same id is passed when unregistering.
        lonNetwork.lonComm().registerLonListener((LonListener)this,serviceId, null, null);
    }

    protected void unregisterFromProtocol() throws BcpException
    {
        final int serviceId = getServiceId();
        if(log.isTraceOn())log.trace(new StringBuffer().append("unregisterFromProtocol:").append(serviceId).toString());
        lonNetwork.lonComm().unregisterLonListener((LonListener)this, serviceId, null);
        // Cancelling stops a pending timed send. Messages still buffered are not sent by this
        // call.
        cancelSendTimer();
        // Writes the dump only when the LonworksListener debug feature was active when this
        // listener was constructed.
        debugPrintEntries();
        
    }

    /**
     * Get the lonNetwork property.
     * @return the value of the lonNetwork property
     */
    public BLonNetwork getLonNetwork() {
        return lonNetwork;
    }

    /**
     * Get the subnetNodeAddress property.
     * @return the value of the subnetNodeAddress property
     */
    public BSubnetNode getSubnetNodeAddress() {
        return subnetNodeAddress;
    }


    // TODO:  complete method to actually check the protocol...
    private final void checkServicesSupported(int serviceId) throws BcpException
    {

    }

    public void receiveLonMessage(LonMessage lonMessage)
    {
        // Skip all processing while the bypass debug feature is active
        if (BcpDatabaseUtil.isDebugFeatureActive("bypassDebugReceive"))
        {
            return;
        }

        if(log.isTraceOn())
        {
            log.trace("(((((((((((((((((((((((((");
            log.trace( new StringBuffer("receiveLonMessage: device source address")
                                                      .append(getSubnetNodeAddress())
                                                       .append(", message source address ")
                                                       .append(lonMessage.getSourceAddress())
                                                       .toString());

            log.trace( new StringBuffer("lon message:")
                                                      .append(lonMessage.getMessageCode())
                                                       .toString());
        }

        // A listener built with the default address serves only schedule indications. In this
        // branch, messages with any other code are ignored.
        if (getSubnetNodeAddress().equals(BSubnetNode.DEFAULT))
        {
            // this part of the code is dedicated to Schedule handling
            if (lonMessage.getMessageCode() == BcpServerParameters.MESSAGE_CODE_SCHEDULE_UPDATE)
            {
            	final BLonDevice dev;
            	// The device is looked up by whichever form the source address takes: subnet/node
            	// or neuron id.
            	if (lonMessage.getSourceAddress() instanceof BSubnetNode)
                    // find the device using it's address
                    dev = getLonNetwork().addressManager().getDeviceByAddress((BSubnetNode)lonMessage.getSourceAddress());
                else
                    dev = getLonNetwork().addressManager().getDeviceByAddress((BNeuronId)lonMessage.getSourceAddress());

                log.trace(new StringBuffer("Schedule update indication from device: ").append(dev != null? dev.getSlotPath().toString() : "not found").toString());
                if (dev != null)
                {
                    // A device that is found but is not a BBcpLonworksDevice is skipped without a
                    // log message.
                    if (dev instanceof BBcpLonworksDevice)
                    {
                    	try
                    	{
                    		executeScheduleUpdate((BBcpLonworksDevice)dev, lonMessage.getMessageData());
                    	}
                    	catch (Exception e)
                    	{
                    		// A failure is logged, with the stack trace printed only when trace is
                    		// on, so one bad indication does not stop later messages from being
                    		// handled.
                    		log.message(new StringBuffer("Error while processing LonMessage: ").append(e.getMessage()).toString());
                    		if (log.isTraceOn())
                    			e.printStackTrace();
                    	}
                    }
                }
                else
                {
                    // log a message
                    // there is no corresponding device in the database
                	log.message("LonMessage source not recognized in database");
                }
            }
        }
        else
        {
            // Messages from any address other than this listener's device are ignored.
            if (getSubnetNodeAddress().equals(lonMessage.getSourceAddress()))
            {
                log.trace("processing message");

                // iterate the client connections listening for this device
                listernersIterator = BcpConnectionListeners.getInstance().getConnectionIterator(listernersIterator);
                if (listernersIterator == null)
                {
                    // connection list not initialized, no active clients found
                    if(log.isTraceOn())log.trace("Listener not initialized");
                    return;
                }

                while(listernersIterator.hasNext())
                {
                    ListenToken listener = (ListenToken)listernersIterator.next();
                    // Only tokens bound to this listener receive the message; several such tokens
                    // share the same buffered batch, which updateClient sends to each of them.
                    if (listener.getListener().equals(this))
                    {
                        // The pending timer is cancelled before buffering, so at most one timed
                        // send is ever scheduled. A new one is started below if the batch is still
                        // being held.
                        cancelSendTimer();
                        synchronized (this)
                        {
                            // Both adds happen under the same monitor that updateClient holds, so
                            // a timer flush cannot clear the buffers between them. Code i and data
                            // i therefore always belong to the same message.
                            aMsgCode.add(new Integer(lonMessage.getMessageCode()));
                            aMsgData.add(new ByteArray(lonMessage.getMessageData()));
                        }
                        debugAddEntry(lonMessage);
                        // nextTime is zero only before the first send; each updateClient then
                        // moves it latency past the send time. Example: with latency 2000 ms, a
                        // first message at 10000 sets nextTime to 12000. Messages before 12000 are
                        // held and restart the timer, and the first one after 12000 is sent at
                        // once.
                        if (nextTime == 0)
                        {
                            nextTime = System.currentTimeMillis() + latency;
                        }

                        // A latency of zero sends every message the moment it arrives.
                        if (System.currentTimeMillis() > nextTime || latency == 0)
                        {
                            if(log.isTraceOn())log.trace("Send message");
                            updateClient(listener);
                        }
                        else
                        {
                            if(log.isTraceOn())log.trace("Cummulate Lon message");
                            startSendTimer(listener);
                        }
                        // Only the first token found for this listener triggers the send.
                        // updateClient itself reaches the other tokens.
                        break;
                    }
                }
            }
        }
        
        if(log.isTraceOn())log.trace(")))))))))))))))))))))))))");
    }

    /**
     * Execute schedule update indication when a schedule is changed on the lon device
     * @param dev the device that sent the indication
     * @param data object type in the first byte, zero-based object instance in the second
     * @return true if a matching export was read from the device
     */
    private final boolean executeScheduleUpdate(BLonDevice dev, byte data[]) throws Exception
    {
        // True only when an export with the matching instance was found and read.
        boolean fnfound = false;
        log.trace(new StringBuffer("Schedule update indication from device: ").append(dev.getSlotPath().toString()).toString());
        BBcpLonScheduleDeviceExt schedules = ((BBcpLonworksDevice)dev).getSchedules();

        BBcpAbstractLonScheduleExport[] ses = null;

        // The second byte is read as unsigned and shifted to one-based numbering to match the
        // exports. Byte 0 gives instance 1, and byte 0xFF gives 256. The data therefore needs at
        // least two bytes.
        int objectInstance = (data[1] & 0xFF)+1;
        // The first byte selects whether schedule exports or calendar exports are searched.
        if (data[0] == BcpServerParameters.SCHEDULE_OBJECT)
        {
            final Class scheduleExportType;
            {
            	// The class is loaded on first use and kept in the static field. Passing false
            	// makes loadClass return the array's component type, BBcpLonScheduleExport itself.
            	Class cached = scheduleExportClass;
                if (cached == null)
                {
                    cached = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleExport;", false);
                    scheduleExportClass = cached;
                }
            	scheduleExportType = cached;
            }
			ses = (BBcpAbstractLonScheduleExport [])schedules.getChildren(scheduleExportType);
        }
        else if (data[0] == BcpServerParameters.CALENDAR_OBJECT)
        {
            final Class calendarExportType;
       
            {
            	// Cached the same way as the schedule class, yielding BBcpLonCalendarExport.
            	Class cached = calendarExportClass;
                if (cached == null)
                {
                    cached = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonCalendarExport;", false);
                    calendarExportClass = cached;
                }
            	calendarExportType = cached;
            }
			ses = (BBcpAbstractLonScheduleExport [])schedules.getChildren(calendarExportType);
        }

        if (log.isTraceOn())
            log.trace(new StringBuffer()
                            .append("Parameter (lenght,value)=")
                            .append(data.length)
                            .append(", ")
                            .append(TextUtil.bytesToHexString(data))
                            .toString());

        // The scan is linear and stops at the first export whose instance matches, so only one
        // export is read per indication.
        for(int i=0;i<ses.length;i++)
        {
            BBcpAbstractLonScheduleExport se = ses[i];
            if (se.getObjectInstance()==objectInstance)
            {
                log.trace(new StringBuffer()
                                .append("Read from device : ")
                                .append(se.getSlotPath())
                                .toString());
                se.readFromDevice();
                fnfound = true;
                break;
            }
        }

        return fnfound;
    }


    /**
     * Sends the batch to every token bound to this listener, or to the given one while the tokens
     * change. Synchronized on the listener, so a timer flush and a direct send never run at the
     * same time.
     */
    private final synchronized void updateClient(ListenToken listener)
    {
        try
        {
            Iterator tokens = BcpConnectionListeners.getInstance().getConnectionIterator(Collections.singletonList(listener).iterator());
            while (tokens.hasNext())
            {
                ListenToken token = (ListenToken)tokens.next();
                if (token.getListener().equals(this))
                    UnconfirmedRequest_tagUpdate.make(token.getManager(),
                                              lonNetwork,
                                              this.getSubnetNodeAddress().getSubnetId(),
                                              this.getSubnetNodeAddress().getNodeId(),
                                              (Integer[])aMsgCode.trim(),
                                              (ByteArray[])aMsgData.trim()).execute();
            }
            // Only a send that completes moves the window on and empties the buffers. If an
            // exception occurs, the buffered messages and nextTime are kept and go out with the
            // next send.
            nextTime = System.currentTimeMillis() + latency;
            aMsgCode.clear();
            aMsgData.clear();
        }
        catch (Exception ex)
        {
            System.out.println("Listener error");
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's thread. It enters the synchronized updateClient, so it waits for any
     * direct send in progress.
     */
    class SendTask extends TimerTask
    {
        private ListenToken token;

        public SendTask(ListenToken token)
        {
            this.token = token;
        }
        public void run()
        {
            updateClient(token);
        }
    }

    private final void cancelSendTimer()
    {
        // Timer.cancel discards the scheduled task and lets the timer's thread end. A task that is
        // already running completes.
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    private final void startSendTimer(ListenToken listener)
    {
        timer = new Timer();
        // The delay is latency plus 500 ms, counted from the latest buffered message, because
        // every new message cancels and restarts the timer.
        timer.schedule(new SendTask(listener), latency + 500);
    }



    private final void debugAddEntry(LonMessage lonMessage)
    {
        if (!debugEntries)
            return;
        // Entries build up for the life of the listener and are written out by debugPrintEntries
        // when it unregisters.
        debugArray.add(new DebugEntry(lonMessage.getMessageCode(), System.currentTimeMillis(), new ByteArray(lonMessage.getMessageData())));
    }

    private final void debugPrintEntries()
    {
        if (!debugEntries)
            return;

        // The file sits in the station home directory, and each dump replaces its previous
        // contents.
        File fStatusFile = new File(Sys.getStationHome(),"debugDump.txt");
        try{
            FileOutputStream fos = new FileOutputStream(fStatusFile);
            PrintStream ps = new PrintStream(fos);

            DebugEntry dbe[] = (DebugEntry[])debugArray.trim();
            int len = dbe.length;
            for (int i=0;i<len; i++)
            {
                ps.println(new StringBuffer()
                            .append(i)
                            .append(":  code:")
                            .append(dbe[i].code)
                            .append(", ")
                            .append(dbe[i].data.toString(40))
                            .append(", time:")
                            .append(dbe[i].time)
                            .toString());
            }
            ps.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

    }



    private BSubnetNode subnetNodeAddress;
    private BLonNetwork lonNetwork;

    private Array debugArray;
    private Iterator listernersIterator;
    private boolean debugEntries;
    private Timer timer;
    /**
     * Parallel buffers: entry i here is the message code for entry i of aMsgData.
     */
    private Array/*Integer*/ aMsgCode;
    private Array/*ByteArray*/ aMsgData;
    /**
     * Milliseconds since the epoch at which a new message is sent directly. Zero means nothing has
     * been sent yet.
     */
    private long nextTime;
    /**
     * Milliseconds read once from the Lonworks settings in initState, so later changes to the
     * setting do not affect an existing listener.
     */
    private long latency;




    /**
     * Runs from the constructor, before any message can arrive, so the buffers exist when
     * receiveLonMessage first adds to them.
     */
    private final void initState()
    {
        final Class debugEntryType;
        {
        	Class cached = debugEntryClass;
            if (cached == null)
            {
                cached = (debugEntryClass = loadClass("[Lcom.teltezo.v3.ax.server.stack.lonworks.BcpLonworksListener$DebugEntry;", false));
            }
        	debugEntryType = cached;
        }
		// Each Array is given its element class, and the casts of trim() results to DebugEntry[],
		// Integer[] and ByteArray[] depend on that.
		debugArray = new Array(debugEntryType);

        final Class integerType; 
        {
        	Class cached = integerClass;
            if (cached == null)
            {
                cached = (integerClass = loadClass("[Ljava.lang.Integer;", false));
            }
        	integerType = cached;
        }
		aMsgCode = new Array(integerType);

        
        final Class byteArrayType;
        {
        	Class cached = byteArrayClass;
            if (cached == null)
            {
                cached = (byteArrayClass = loadClass("[Lcom.teltezo.v3.ax.server.api.ByteArray;", false));
            }
            byteArrayType = cached;
        }
		aMsgData = new Array(byteArrayType);

        latency = BBcpService.getLonworksSettingsInstance().getTagUpdateLatency().getMillis();
    }



    /**
     * Contructor
     * @param serviceId -- the service being listened to
     * @param network the Lon network to listen on
     * @param subnetNodeAddress the device address to listen to
     */
    public BcpLonworksListener(int serviceId, BLonNetwork network, BSubnetNode subnetNodeAddress)
    {
        super(serviceId);
        initState();
        this.subnetNodeAddress = subnetNodeAddress;
        this.lonNetwork = network;
        // Read once here, so turning the feature on or off affects only listeners constructed
        // afterwards.
        debugEntries = BcpDatabaseUtil.isDebugFeatureActive("LonworksListener");
    }

    /**
     * One recorded message: its code, its arrival time in milliseconds and a copy of its data, as
     * written to the debug dump.
     */
    class DebugEntry
    {
        int      code;
        long     time;
        ByteArray  data;
        public DebugEntry(int code, long time, ByteArray data)
        {
            this.code   = code;
            this.time   = time;
            this.data   = data;
        }
    }
    private static Class debugEntryClass;
    private static Class integerClass;
    private static Class byteArrayClass;
    private static Class scheduleExportClass;
    private static Class calendarExportClass;
    // Loads the named class; unless wantArray is set, returns the component type of the named array class
    static Class loadClass(String named, boolean wantArray)
    {
        try
        {
            final Class cls = Class.forName(named);
            return wantArray ? cls : (cls.getComponentType());
        }
        catch(ClassNotFoundException e)
        {
            final String mess = e.getMessage();
            // The ClassNotFoundException is rethrown as an Error, which passes through the
            // catch(Exception) blocks in this class, including the one around schedule handling.
            throw new NoClassDefFoundError(mess);
        }
    }
}
