/*
 * Keeps a device's CpDataMap, NvDataMap and NciDataMap in memory, backed by a store file that the
 * parent BBcpSupportLonworksDevice locates and writes. The getters open the store on first use by
 * reading the three maps, in order, from one buffer; save writes them back in the same order as
 * deviceStore.bin. close saves and drops the maps, and a DelayedStore timer whose delay follows
 * idleTime is restarted whenever the store is opened. The FileRead and FileWrite actions move the
 * raw file bytes through the copyContainer property, and started writes a pending copy when the
 * station starts with the V3 store in use.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpFileUtil;

import java.io.IOException;

import javax.baja.data.BIDataValue;
import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceStorage
    extends BComponent
		implements DelayedStore.IDelayedStore
{

    public BDeviceStorage()
    {
    		initFields();
    }
    
    private final void initFields()
    {
    		// The timer begins with the default idleTime of 60 s; changed keeps it in step with
    		// later edits.
    		delayedStore = new DelayedStore(this, getIdleTime().getMillis());
    		lock = new Object();
    }

    private final BBcpSupportLonworksDevice getParentSpecific()
    {
    	return (BBcpSupportLonworksDevice)getParent();
    }
    
    public void changed(Property property, Context context)
    {
    	// An idleTime change only updates the timer delay and is not passed to super.changed.
    	if (property == idleTime)
    	{
    		delayedStore.setDelay(getIdleTime().getMillis());
    	}
    	else
    		super.changed(property, context);
    }
    
    public void started()
    {
        // A pending copy is written to the file only when the station has started and the V3 store
        // is in use. In every other case the copy is discarded. A write failure is printed, and
        // startup continues.
        if (Sys.isStationStarted() && BBcpSupportLonworksDevice.useV3Store(getParentSpecific().getParentAsLonDevice()))
        {
            log.trace("Copy original device store, lenght:" + getCopyContainer().length());
            if (getCopyContainer().length() != 0)
            {
                try 
                {
                    executeFileWrite();
                }
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
        }
        else
        	setCopyContainer(BBlob.DEFAULT);
    }
    
    public void restartDbCloseTimer()
    {
    		delayedStore.restartTimer();
    }
    
    public void closeStore()
    {
    		try
        {
            close();
        } 
        catch (BcpLonException e) 
        {
            e.printStackTrace();
        } 
        catch (BcpException e)
        {
            e.printStackTrace();
        }
    }

    public void stopped() throws Exception
    {
    		// Persists the open maps before the component stops.
    		if (getOpened())
    			save();
    		
        super.stopped();
    }
    
    /**
     * Opens lazily: the first getter call after construction or close loads the file.
     */
    public void checkOpened() throws BcpLonException, BcpException
    {
    	getParentSpecific().checkInitialized(true);
    	if (!getOpened())  
    		open();
    }
    
    
    private final synchronized void open() 
    	throws BcpLonException, BcpException
    {
    	
    		BOrd storeFileOrd = getParentSpecific().getFileStoreOrd();
    		open(storeFileOrd);
    		// Once the store has been opened from the file, any pending copy is cleared.
    		setCopyContainer(BBlob.DEFAULT);
    }
    
    private final synchronized void open(BOrd storeFileOrd) 
    	throws BcpLonException, BcpException
    {
    	
    	getParentSpecific().checkInitialized(true);
    	log.trace("DeviceStorage checking open: " + getParentSpecific().getParentAsDevice().getName());
        // An already open store is not reread, so in-memory changes are kept.
        if (!getOpened())
        {
        		log.trace("open");
			try 
			{
				byte data[] = BcpFileUtil.readFileFromOrd(storeFileOrd);
				
				ByteBuffer bb = new ByteBuffer(data);
				
				// All three maps read sequentially from one buffer, so this order must match the
				// write order in save.
				cpDataMap = CpDataMap.make(this, bb);
				nvDataMap = NvDataMap.read(this, bb);
				
				nciDataMap = NciDataMap.read(this, bb);
			} 
			catch (IOException | UnresolvedException e) 
			{
				// A read error or a missing file leaves opened false, so the next access tries to
				// open the store again.
				if (log.isTraceOn())
					e.printStackTrace();
        		// On a read error or a missing store file, opened stays false and the error is
        		// reported as storageError.
        		throw new BcpLonException(BBcpEnumLonErrorCode.storageError);
			}
			// opened is set only after all three maps have been parsed.
			setOpened(true);
			delayedStore.restartTimer();
        }
    }
    
    public synchronized void close() 
    	throws BcpLonException, BcpException
    {
    		getParentSpecific().checkInitialized(false);
    		if (getOpened())
    		{
			log.trace("close storage: " + getParentSpecific().getParentAsDevice().getName());
		    	save();
		    	// Dropping the maps makes the next getter reread them from the file.
		    	cpDataMap = null;
		    	nvDataMap = null;
		    	nciDataMap = null;
		    	
		    	setOpened(false);
    		}
    		// The timer is stopped even when the store was not open.
    		delayedStore.stopTimer();
    }
    
    private final synchronized void save() 
    	throws BcpLonException, BcpException
    {
    	
    		getParentSpecific().checkInitialized(false);
    		
    		// A closed store has no maps, so nothing is written.
    		if (getOpened())
    		{
			log.trace("save storage: " + getParentSpecific().getParentAsDevice().getName());
	    		try
	    		{
	    			ByteBuffer bb = new ByteBuffer();
	    			// Writes cp, nv and nci in the same order that open reads them.
	    			cpDataMap.write(bb);
	    			nvDataMap.write(bb);
	    			nciDataMap.write(bb);
				getParentSpecific().writeDeviceFile("deviceStore.bin", bb.toByteArray());
	    		}
	    		catch(Exception ex)
	    		{
	    			if (log.isTraceOn())
	    				ex.printStackTrace();
	    			// Any write failure is reported as storageError, and the maps remain in
	    			// memory.
	    			throw new BcpLonException(BBcpEnumLonErrorCode.storageError);
	    		}	    		
    		}
    }
    
    /**
     * Replaces whatever was loaded with the given maps, binds each map to this storage, marks the
     * store open and saves at once, so the file matches the new maps. Any pending file copy is
     * discarded.
     */
    public synchronized void initialize(CpDataMap cpDataMap, NvDataMap nvDataMap, NciDataMap nciDataMap)
	throws BcpLonException, BcpException
    {
    	log.trace("initialize storage: " + getParentSpecific().getParentAsDevice().getName());
    	
	setCopyContainer(BBlob.DEFAULT);
	
	this.nvDataMap = nvDataMap;
	this.cpDataMap = cpDataMap;
	this.nciDataMap = nciDataMap;

	nvDataMap.setStorage(this);
	nciDataMap.setStorage(this);
    cpDataMap.setStorage(this);
	setOpened(true);
    	save();
    	delayedStore.restartTimer();
    }    

    /**
     * Each getter is synchronized and opens the store on demand, so it can throw storageError when
     * the file cannot be read.
     */
    public synchronized NvDataMap getNvDataMap() 
    throws BcpLonException, BcpException
    {
    	checkOpened();
    	return nvDataMap;
    }

    public synchronized CpDataMap getCpDataMap()
    throws BcpLonException, BcpException
    {
    	checkOpened();
    	return cpDataMap;
    }

    public synchronized NciDataMap getNciDataMap()
    throws BcpLonException, BcpException
    {
    	checkOpened();
    	return nciDataMap;
    }

   
    

     public Type getType() { return TYPE; }
     public static final Type TYPE = Sys.loadType(BDeviceStorage.class);
    

    public boolean getOpened() { return getBoolean(opened); }
    public void setOpened(boolean v) { setBoolean(opened, v, null); }
    public static final Property opened = newProperty(67, false, null);


    public BRelTime getIdleTime() { return (BRelTime)get(idleTime); }
    public void setIdleTime(BRelTime v) { set(idleTime, v, null); }
    /**
     * Defaults to 60 s, with facets limiting it to between 10 s and 1 h.
     */
    public static final Property idleTime = newProperty(4, BRelTime.makeSeconds(60),
			BFacets.make(new String[]{"min", "max"}, new BIDataValue[]{
					BRelTime.makeSeconds(10), BRelTime.makeSeconds(60 * 60)}));


    public BBlob getCopyContainer() { return (BBlob)get(copyContainer); }
    public void setCopyContainer(BBlob v) { set(copyContainer, v, null); }
    /**
     * Holds raw store-file bytes between FileRead and FileWrite; an empty blob means nothing is
     * pending.
     */
    public static final Property copyContainer =
    	newProperty(5, BBlob.DEFAULT, null);
    


    public static final Action FileRead = newAction(4, null);

    public void FileRead() { invoke(FileRead, null, null); }
    
	public void doFileRead() throws IOException
	{
		executeFileRead();
	}

	/**
	 * Closes first so the current maps are saved before the file is copied into copyContainer.
	 * Errors are swallowed and printed only when tracing is on.
	 */
	private final synchronized void executeFileRead()
	{		
		log.trace("Store file read");
		
		try
		{
			close();
			setCopyContainer(BBlob.make(BcpFileUtil.readFileFromOrd(getParentSpecific().getFileStoreOrd())));	    			  
		}
		catch(Exception ex)
		{
			if (log.isTraceOn())
				ex.printStackTrace();
		}
	}


    public static final Action FileWrite = newAction(4, null);

    public void FileWrite() { invoke(FileWrite, null, null); }
	public void doFileWrite() throws Exception
	{
		executeFileWrite();
	}
	
	/**
	 * Closes an open store, then writes a non-empty copy container as the store file and clears it.
	 * Errors propagate to the caller.
	 */
	private final synchronized void executeFileWrite() throws Exception
	{		
		log.trace("Store file write");

		BBlob copyContainer = getCopyContainer();
		// A null blob is treated as empty, and an empty copy leaves the file and an open store
		// untouched.
		if (copyContainer == null) 
			copyContainer = BBlob.DEFAULT;
		if (copyContainer.length() == 0)
			return;
		// Closing saves and drops the current maps, so the next access reads the newly written
		// file instead of overwriting it with old data.
		if (getOpened())
			close();
		byte data[] = copyContainer.copyBytes();
		getParentSpecific().writeDeviceFile("deviceStore.bin", data );
		// The copy is cleared only after the write has succeeded.
		setCopyContainer(BBlob.DEFAULT);
	}
	

    private CpDataMap cpDataMap;
    private NvDataMap nvDataMap;
    private NciDataMap nciDataMap;
    private DelayedStore delayedStore;
    private static final Log log = Log.getLog("bcsv3.sto");

    public Object lock;
   
}
