/*
 * Keeps a device's NciDataDynamic entries by NV index in a HashMap, tied to a BDeviceStorage whose
 * lock guards access. store and retrieve also require the storage to be open and restart its close
 * timer. retrieve hands out clones, so changes reach the map only through storeNciData. write and
 * read save the map as an entry count followed by each entry.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.io.ByteBuffer;

public class NciDataMap
{
  public BDeviceStorage getStorage() { return storage; }
  public void setStorage(BDeviceStorage storage) { this.storage = storage; }


  /**
   * Stores the object itself, not a copy, and replaces any entry with the same NV index.
   */
  public void storeNciData(NciDataDynamic nci) throws BcpLonException, BcpException
  {
    synchronized (storage.lock)
    {
      storage.checkOpened();
      storage.restartDbCloseTimer();

      //put values in the map
      map.put(new Integer(nci.getNvIndex()), nci);
    }
  }

  public NciDataDynamic retrieveNciData(int nvIndex) throws BcpLonException, BcpException
  {
    synchronized (storage.lock)
    {
      storage.checkOpened();
      storage.restartDbCloseTimer();

      NciDataDynamic nciClone = getNciData(nvIndex);
      if(nciClone == null)
        return null;

      //return clone to be modified
      return (NciDataDynamic)nciClone.clone();
    }
  }

  /**
   * Scans a snapshot of the stored indexes; it neither checks that the storage is open nor
   * restarts the close timer.
   */
  public boolean isNci(int nvIndex)
  {
    
    int[] indexes = retrievesIndexes();
    for(int i = 0; i < indexes.length; i++)
      if(indexes[i] == nvIndex)
        return true;

    return false;
  }



  public int[] retrievesIndexes()
  {
    synchronized (storage.lock)
    {
      // The array is sized and filled under the lock, so it matches the map at that moment; its
      // order follows HashMap iteration.
      int[] indexes = new int[map.size()];
      int i = 0;
      for(Iterator it = map.values().iterator(); it.hasNext(); )
      {
        NciDataDynamic nciDataDyn = (NciDataDynamic)it.next();
        indexes[i++] = nciDataDyn.getNvIndex();
      }

      return indexes;
    }
  }

  private final NciDataDynamic getNciData(int nvIndex) throws BcpLonException
  {
    return (NciDataDynamic)map.get(new Integer(nvIndex));
  }

  public void write(ByteBuffer buf) throws BcpException
  {
    buf.writeInt(map.size());

    for(Iterator it = map.values().iterator(); it.hasNext(); )
    {
      NciDataDynamic nciDataDyn = (NciDataDynamic)it.next();
      nciDataDyn.write(buf);
    }

  }

  public static NciDataMap read(BDeviceStorage storage, ByteBuffer bb) throws IOException, BcpLonException
  {
    HashMap hmap = new HashMap();

    int size  = bb.readInt();

    for(int i = 0; i < size; i++)
    {
      NciDataDynamic nciDataDyn = NciDataDynamic.read(bb);
      // Entries are keyed again by the index each one carries, so the written order does not
      // matter and a repeated index keeps the last entry.
      hmap.put(new Integer(nciDataDyn.getNvIndex()), nciDataDyn);
    }

    return new NciDataMap(storage, hmap);
  }

  private NciDataMap(BDeviceStorage storage, HashMap hmap)
  {
    this.storage = storage;
    this.map = hmap;
  }

  /**
   * Leaves storage null; every method that takes storage.lock needs setStorage first, while write
   * does not use it.
   */
  public NciDataMap(NciDataDynamic[] ncis)
  {
    map = new HashMap();

    for(int i = 0; i < ncis.length; i++)
    {
      map.put(new Integer(ncis[i].getNvIndex()), ncis[i]);
    }

  }

  private BDeviceStorage storage;
  private HashMap map;
}
