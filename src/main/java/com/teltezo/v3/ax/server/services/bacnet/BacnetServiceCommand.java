/*
 * Serves two numeric service commands for BACnet MS/TP ports. One lists each MS/TP port with its
 * status, network number, max master, a suggested next MAC address and a max-info-frames value.
 * The other pushes maxMaster and maxInfoFrames to the devices of one network and, for maxMaster,
 * to that network's MS/TP link layer. execute reads the command code, fills a BVector with named
 * results, and returns null for unknown codes. The port list travels as one string: MstpInfo
 * fields are joined by '\n' and entries by '\r', and decodeFromString splits them the same way.
 */
package com.teltezo.v3.ax.server.services.bacnet;

import com.teltezo.v3.ax.server.services.ServiceCommand;
import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.util.Iterator;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.status.BStatus;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

public class BacnetServiceCommand
    extends ServiceCommand
{
    /**
     * Key under which the encoded MstpInfoList string is returned by COMMAND_GET_MSTP_PORTS.
     */
    public static final String SC_ARG_MSTPINFO = "info";
    /**
     * Input keys read by COMMAND_SET_MAX_MASTER; maxMaster and maxInfoFrames may be absent,
     * netNumber must be present.
     */
    public static final String SC_ARG_MAXMASTER = "maxMaster";
    public static final String SC_ARG_MAXINFOFRAMES = "maxInfoFrames";
    public static final String SC_ARG_NETNUMBER = "netNumber";
    /**
     * Output keys for the counts that COMMAND_SET_MAX_MASTER returns.
     */
    public static final String SC_ARG_NUPDATES = "nUpdates";
    public static final String SC_ARG_NERRORS = "nErrors";

    /**
     * Command codes matched in execute; any other code makes execute return null.
     */
    public static final int COMMAND_GET_MSTP_PORTS = 100;
    public static final int COMMAND_SET_MAX_MASTER = 101;

    @Override
    public BVector execute(BVector inParams, Context cx)
    {
        // Read outside the try block, so a failure here is not caught by the handler at the end of
        // execute.
        final int command = getCommand(inParams);
        BVector outParams = new BVector();

        try
        {
            switch (command)
            {
                case COMMAND_GET_MSTP_PORTS:
                {
                    log.trace("COMMAND_GET_MSTP_PORTS");
                    // The cast assumes the object from comm() is a BBacnetStack; a failure lands
                    // in the outer catch.
                    BBacnetNetworkLayer bacnetNetworkLayer = (BBacnetNetworkLayer)((BBacnetStack)BcpBacnetUtil.comm()).getNetwork();
                    BNetworkPort[] networkPorts = (BNetworkPort[])bacnetNetworkLayer.getChildren(BNetworkPort.class);
                    MstpInfoList mstpInfoList = new MstpInfoList();

                    for(int i=0; i<networkPorts.length; i++)
                    {
                        BNetworkPort deviceNetworkPort = networkPorts[i];
                        // Only ports whose link is an MS/TP link layer are reported; other ports
                        // are skipped.
                        if(deviceNetworkPort.getLink().getType().is(BBacnetMstpLinkLayer.TYPE))
                        {
                            BBacnetMstpLinkLayer bbacnetMstpLinkLayer = (BBacnetMstpLinkLayer)deviceNetworkPort.getLink();
                            // The station's own MS/TP address is the starting maximum, so the
                            // suggestion is never at or below it.
                            int myMacAddress = bbacnetMstpLinkLayer.getMstpAddress();
                            // maxInfoFrames starts at 1. It is replaced by the first device on
                            // this port's network whose device object reports a value, and the
                            // search goes on while that value is 1.
                            int maxInfoFrames = 1;

                            BBacnetDevice[] devices = BcpBacnetUtil.getBacnetNetwork().getDeviceList();
                            for(int j=0; j<devices.length; j++)
                            {
                                BBacnetAddress BBacnetAddress = devices[j].getAddress();

                                // Read for every device, before the network filter, so a failure
                                // on any device aborts the whole command through the outer catch.
                                BBacnetUnsigned deviceMaxInfoFrames = (BBacnetUnsigned)devices[j].getConfig().getDeviceObject().get("maxInfoFrames");

                                // Only devices on this port's network number affect maxInfoFrames
                                // and the address maximum.
                                if(BBacnetAddress.getNetworkNumber() == networkPorts[i].getNetworkNumber())
                                {
                                    if(deviceMaxInfoFrames != null && maxInfoFrames == 1) maxInfoFrames = deviceMaxInfoFrames.getInt();
                                    // The first address byte, masked to 0..255, is taken as the
                                    // device's MS/TP MAC address.
                                    int thisMacAddress = BBacnetAddress.getMacAddress().getBytes()[0] & 0xFF;
                                    if(thisMacAddress > myMacAddress)
                                    {
                                        myMacAddress = thisMacAddress;
                                    }
                                }
                            }
                            // Suggests the next address above the highest one seen, capped at 127.
                            // Example: own address 5, devices at 10 and 40 give 41; a device at
                            // 127 gives 128, clamped to 127.
                            myMacAddress += 1;
                            myMacAddress = Math.min(127, myMacAddress);

                            MstpInfo mstpInfo = new MstpInfo(bbacnetMstpLinkLayer.getPortName(), deviceNetworkPort.getStatus(), deviceNetworkPort.getNetworkNumber(), bbacnetMstpLinkLayer.getMaxMaster(), myMacAddress, maxInfoFrames);
                            mstpInfoList.array.add(mstpInfo);
                        }
                    }
                    // The whole list goes back as a single string built by
                    // MstpInfoList.encodeToString.
                    outParams.add(SC_ARG_MSTPINFO, BString.make(mstpInfoList.encodeToString()));
                    break;
                }
                case COMMAND_SET_MAX_MASTER:
                {
                    log.trace("COMMAND_SET_MAX_MASTER");
                    // A missing key yields null here, and that value is then left unchanged on
                    // every device.
                    BBacnetUnsigned maxMaster = (BBacnetUnsigned)inParams.get(SC_ARG_MAXMASTER);
                    BBacnetUnsigned maxInfoFrames = (BBacnetUnsigned)inParams.get(SC_ARG_MAXINFOFRAMES);
                    // netNumber has no null check; if it is missing, the outer catch fires and the
                    // empty output is returned.
                    int netNumber = ((BInteger)inParams.get(SC_ARG_NETNUMBER)).getInt();

                    BBacnetDevice[] devices = BcpBacnetUtil.getBacnetNetwork().getDeviceList();
                    int nUpdates = 0;
                    int nErrors = 0;
                    for(int i=0; i<devices.length; i++)
                    {
                        // The per-device try lets one failing device count as an error while the
                        // loop moves on to the next.
                        try
                        {
                            if(devices[i].getAddress().getNetworkNumber() == netNumber)
                            {
                                if(maxMaster != null)
                                {
                                    devices[i].getConfig().getDeviceObject().set("maxMaster", maxMaster);
                                }
                                if(maxInfoFrames != null)
                                {
                                    devices[i].getConfig().getDeviceObject().set("maxInfoFrames", maxInfoFrames);
                                }
                                // Counted for each matching device, even when both maxMaster and
                                // maxInfoFrames are null.
                                nUpdates++;
                            }
                        }
                        catch(Exception e)
                        {
                            nErrors++;
                        }
                    }
                    // Only maxMaster is written to the link layer; maxInfoFrames goes to the
                    // device objects alone.
                    if(maxMaster != null)
                    {
                        BBacnetNetworkLayer bacnetNetworkLayer = (BBacnetNetworkLayer)((BBacnetStack)BcpBacnetUtil.comm()).getNetwork();
                        BNetworkPort[] networkPorts = (BNetworkPort[])bacnetNetworkLayer.getChildren(BNetworkPort.class);
                        for(int i=0; i<networkPorts.length; i++)
                        {
                            BNetworkPort deviceNetworkPort = networkPorts[i];
                            if(deviceNetworkPort.getLink().getType().is(BBacnetMstpLinkLayer.TYPE))
                            {
                                BBacnetMstpLinkLayer bbacnetMstpLinkLayer = (BBacnetMstpLinkLayer)deviceNetworkPort.getLink();
                                if(deviceNetworkPort.getNetworkNumber() == netNumber)
                                {
                                    bbacnetMstpLinkLayer.setMaxMaster(maxMaster.getInt());
                                    // nUpdates therefore sums updated devices and updated ports
                                    // together.
                                    nUpdates++;
                                }
                            }
                        }
                    }
                    outParams.add(SC_ARG_NUPDATES, BInteger.make(nUpdates));
                    outParams.add(SC_ARG_NERRORS, BInteger.make(nErrors));
                    break;
                }
                default:
                    // Null, not an empty vector, tells the caller the command code is unknown.
                    return null;
            }
        }
        catch (Exception ex)
        {
            // The exception is only printed, and the output holds whatever was added before the
            // failure, possibly nothing.
            ex.printStackTrace();
        }
        return outParams;
    }

    /**
     * Ordered list of MstpInfo entries with a string form for passing between the command and its
     * caller.
     */
    public static class MstpInfoList
    {
        public MstpInfoList()
        {
            initArray();
        }

        public Array array;

        /**
         * Entries are separated by '\r' with no trailing separator, so an empty list encodes to an
         * empty string.
         */
        public String encodeToString() throws Exception
        {
            StringBuffer sb = new StringBuffer();
            for (Iterator iterator = array.iterator(); iterator.hasNext();)
            {
                if(sb.length() > 0)
                {
                    sb.append('\r');
                }
                MstpInfo mstpInfo = (MstpInfo)iterator.next();
                sb.append(mstpInfo.encodeToString());
            }
            return sb.toString();
        }

        /**
         * Reverses encodeToString by splitting on '\r' and decoding each piece as one MstpInfo.
         */
        public static MstpInfoList decodeFromString(String s) throws Exception
        {
            MstpInfoList mstpInfoList = new MstpInfoList();
            String[] split = TextUtil.split(s, '\r');
            for(int i=0; i<split.length; i++)
                mstpInfoList.array.add(MstpInfo.decodeFromString(split[i]));
            return mstpInfoList;
        }

    /**
     * Called from the constructor, so array is never null on a new list; the Array element class
     * is MstpInfo.
     */
    private void initArray()
    {
        array = new Array(MstpInfo.class);
    }
    }

    /**
     * Values describing one MS/TP port, as gathered by COMMAND_GET_MSTP_PORTS.
     */
    public static class MstpInfo
    {
        public MstpInfo(String name, BStatus status, int networkNumber, int localDeviceMaxmaster, int maxMac, int maxInfoFrames)
        {
            this.localDeviceMaxMaster = localDeviceMaxmaster;
            // maxMac holds the suggested next MAC address computed in execute, not a configured
            // value.
            this.maxMac = maxMac;
            this.name = name;
            this.networkNumber = networkNumber;
            this.status = status;
            // maxInfoFrames is the first value reported by a device on the port's network, or 1
            // when none reports one.
            this.maxInfoFrames = maxInfoFrames;
        }

    private String name;

    /**
     * Get the {@link #name} property.
     * @see #name
     */
    public String getName() { return name; }

    /**
     * Set the {@link #name} property.
     * @see #name
     */
    public void setName(String v) { this.name = v; }

    private BStatus status;

    /**
     * Get the {@link #status} property.
     * @see #status
     */
    public BStatus getStatus() { return status; }

    /**
     * Set the {@link #status} property.
     * @see #status
     */
    public void setStatus(BStatus v) { this.status = v; }

    private int networkNumber;

    /**
     * Get the {@link #networkNumber} property.
     * @see #networkNumber
     */
    public int getNetworkNumber() { return networkNumber; }

    /**
     * Set the {@link #networkNumber} property.
     * @see #networkNumber
     */
    public void setNetworkNumber(int v) { this.networkNumber = v; }

    private int localDeviceMaxMaster;

    /**
     * Get the {@link #localDeviceMaxMaster} property.
     * @see #localDeviceMaxMaster
     */
    public int getLocalDeviceMaxMaster() { return localDeviceMaxMaster; }

    /**
     * Set the {@link #localDeviceMaxMaster} property.
     * @see #localDeviceMaxMaster
     */
    public void setLocalDeviceMaxMaster(int v) { this.localDeviceMaxMaster = v; }

    private int maxMac;

    /**
     * Get the {@link #maxMac} property.
     * @see #maxMac
     */
    public int getMaxMac() { return maxMac; }

    /**
     * Set the {@link #maxMac} property.
     * @see #maxMac
     */
    public void setMaxMac(int v) { this.maxMac = v; }

    private int maxInfoFrames;

    /**
     * Get the {@link #maxInfoFrames} property.
     * @see #maxInfoFrames
     */
    public int getMaxInfoFrames() { return maxInfoFrames; }

    /**
     * Set the {@link #maxInfoFrames} property.
     * @see #maxInfoFrames
     */
    public void setMaxInfoFrames(int v) { this.maxInfoFrames = v; }

        public String toString()
        {
            return name + ", network number=" + String.valueOf(networkNumber);
        }

        /**
         * Writes six fields separated by '\n'; their order must match the indices 0 to 5 read in
         * decodeFromString.
         */
        public String encodeToString() throws Exception
        {
            StringBuffer sb = new StringBuffer();
            sb.append(name).append('\n');
            sb.append(status.encodeToString()).append('\n');
            sb.append(networkNumber).append('\n');
            sb.append(localDeviceMaxMaster).append('\n');
            sb.append(maxMac).append('\n');
            sb.append(maxInfoFrames);
            return sb.toString();
        }

        /**
         * Field positions follow encodeToString; a name holding '\n' would shift the later fields,
         * and fewer than six pieces throw.
         */
        public static MstpInfo decodeFromString(String s) throws Exception
        {
            String[] split = TextUtil.split(s, '\n');
            return new MstpInfo(split[0], (BStatus)BStatus.DEFAULT.decodeFromString(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), Integer.parseInt(split[5]));
        }
    }
}
