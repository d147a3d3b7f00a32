/*
 * Keeps NvDataDynamic records keyed by nvIndex on behalf of a BDeviceStorage. storeNvData and
 * retrieveNvData take storage.lock, call checkOpened and restart the close timer before they touch
 * the map. retrieveNvData returns a clone, so callers cannot alter stored entries. write and read
 * serialize a record count followed by each record. The array constructor leaves storage null, so
 * setStorage must come before store or retrieve.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.io.ByteBuffer;

public class NvDataMap
{
    public BDeviceStorage getStorage()
    {
        return storage;
    }

    public void setStorage(BDeviceStorage storage)
    {
        this.storage = storage;
    }

    public void storeNvData(NvDataDynamic nvDataDyn) throws BcpLonException, BcpException
    {
        synchronized(storage.lock)
        {
            storage.checkOpened();
            storage.restartDbCloseTimer();
            // A record with an nvIndex already present replaces the earlier one.
            map.put(new Integer(nvDataDyn.getNvIndex()), nvDataDyn);
        }
    }

    public NvDataDynamic retrieveNvData(int nvIndex) throws BcpLonException, BcpException
    {
        synchronized(storage.lock)
        {
            storage.checkOpened();
            storage.restartDbCloseTimer();

            NvDataDynamic nvData = getNvData(nvIndex);
            // An unknown index yields null rather than an exception.
            if(nvData == null)
            {
                return null;
            }
            else
            {
                return (NvDataDynamic)nvData.clone();
            }
        }
    }

    private final NvDataDynamic getNvData(int nvIndex) throws BcpLonException
    {
        return (NvDataDynamic)map.get(new Integer(nvIndex));
    }

    public void write(ByteBuffer buf)
    {
        // The count goes first so read knows how many records to consume. Records follow in
        // HashMap iteration order, which is unspecified.
        buf.writeInt(map.size());
        Iterator itr = map.values().iterator();
        while(itr.hasNext())
        {
            NvDataDynamic nvDataDyn = (NvDataDynamic)itr.next();
            nvDataDyn.write(buf);
        }
    }

    public static NvDataMap read(BDeviceStorage storage, ByteBuffer buf) throws IOException
    {
        HashMap map = new HashMap();
        int numItems = buf.readInt();
        for(int i = 0; i < numItems; i++)
        {
            NvDataDynamic nvDataDyn = NvDataDynamic.read(buf);
            // Duplicate indexes in the stream collapse, and the last one read wins. For example, 3
            // records with indexes 5, 7 and 5 leave a map of size 2.
            map.put(new Integer(nvDataDyn.getNvIndex()), nvDataDyn);
        }

        return new NvDataMap(storage, map);
    }

    public int[] getNvIndexes()
    {
        // The array has exactly one slot per entry. Its order follows map iteration, not index
        // value.
        int[] nis = new int[map.size()];
        Iterator itr = map.values().iterator();
        int i = 0;
        while(itr.hasNext())
        {
            NvDataDynamic nvDataDyn = (NvDataDynamic)itr.next();
            nis[i++] = nvDataDyn.getNvIndex();
        }
        return nis;
    }

    private NvDataMap(BDeviceStorage storage, HashMap map)
    {
        this.storage = storage;
        this.map = map;
    }

    /**
     * Duplicate indexes in the array keep the last element. storage stays null here.
     */
    public NvDataMap(NvDataDynamic[] nvDataDyn)
    {
        map = new HashMap();
        for(int i = 0; i < nvDataDyn.length; i++)
        {
            map.put(new Integer(nvDataDyn[i].getNvIndex()), nvDataDyn[i]);
        }
    }

    private BDeviceStorage storage;

    private HashMap map; // (Integer, NvDataDynamic)
}
