/*
 * Runs a LonWorks download as a network-management job, either for one loadable or for each
 * non-local device in a device folder. For each device, run calls initForDownload, then
 * downloadLoadable, then resetAfterDownload. These calls share the per-device fields progress,
 * inc, lcCnt, total, offlineRequired, resetRequired and disabledObjects. downLoad walks a
 * loadable's properties, force-writing Lon components and recursing into nested loadables, while
 * BCP devices instead sync their parameters and are marked through a reflected "downloading"
 * field.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.netmgmt.BLonNetmgmtJob;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.selfdoc.SelfDocUtil;

import java.lang.reflect.Field;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BILonLoadable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IntHashMap;

public class BBcpDownloadJob
	extends BLonNetmgmtJob
	implements Runnable
{

	public static final Type TYPE = Sys.loadType(BBcpDownloadJob.class);

	public Type getType() { return TYPE; }

	/**
	 * Base percentage for the current device, set in initForDownload; each written item reports
	 * this plus inc times the items already written.
	 */
	private double progress;

	BILonLoadable ld;

	BDownloadParameters parm;

	Context cx;

	/**
	 * Cleared per device in initForDownload; resetAfterDownload acts on it and clears it again.
	 */
	boolean resetRequired;

	boolean offlineRequired;

	boolean online;

	/**
	 * IDs of device objects to disable during a download; null means there are none, and addObject
	 * creates the map on first use.
	 */
	IntHashMap disabledObjects = null;

	BIDeviceFolder devFdr;
	// device folder? 
	boolean deviceFolder = false;
	String name;
	
	/**
	 * Items written so far for the current device, used as the multiplier of inc when reporting
	 * progress.
	 */
	double lcCnt;
	double inc;
	int total;
	

	public BBcpDownloadJob()
	{
	}

	/**
	 * Folder form: ld stays null and run takes the folder branch; the network comes from the
	 * folder itself.
	 */
	public BBcpDownloadJob(BIDeviceFolder devFdr, BDownloadParameters parm, Context cx)
	{
		super((BLonNetwork) devFdr.getNetwork());

		this.ld = null;
		this.devFdr = devFdr;
		this.parm = parm;
		this.cx = cx;
		this.name = ((BComponent) devFdr).getDisplayName(null);
		this.deviceFolder = true;
	}

	public BBcpDownloadJob(BILonLoadable ld, BDownloadParameters parm, Context cx)
	{
		super(ld.getLonDevice().lonNetwork());

		this.ld = ld;
		this.parm = parm;
		this.cx = cx;
		this.name = ((BComponent) ld).getDisplayName(null);
		this.deviceFolder = false;
	}

	/**
	 * A JobCancelException marks the job canceled and any other Throwable marks it fatal with the
	 * display name; end is called on every path.
	 */
	public void run()
	{
		try
		{

			if (deviceFolder == true)
			{
				downloadDeviceFolder(devFdr);
			}
			else // single NO devicefolder
			{
				// A single loadable is index 0 of 1, so its progress spans 20 to 100.
				initForDownload(ld, 0, 1);
				downloadLoadable(ld);
				resetAfterDownload(ld);
			}

			myProgress(100);
		}
		catch (JobCancelException x)
		{
			canceled();
		}
		catch (Throwable x)
		{
			fatal("Download failed for " + name, x);
		}
		this.end();
	}

  void downloadDeviceFolder(BIDeviceFolder devFdr) throws BcpLonException,BcpException
  {
    BLonDevice[] lds = NmUtil.getLonDevices(devFdr);
    
    for (int i=0; i<lds.length; i++)
    {
      // Local devices are skipped but still counted in lds.length, so with 4 devices and device 0
      // local the others start at 40, 60 and 80.
      if (lds[i].isLocal()) continue;

      initForDownload(lds[i], i, lds.length);

      downloadLoadable(lds[i]);

      resetAfterDownload(lds[i]);
    }
  }
  
  void downloadLoadable(BILonLoadable loadable) throws BcpLonException,BcpException
  {
    downLoad(loadable);
  }

  static Class lonDeviceClass;
  
  /*
   * Turn off or on the downloading mark of the device by setting BLonDevice's "downloading" field via reflection.
   */
	void setDownloading(BComponent component, boolean value) { 
		 try  
		 {
			 Class cl=lonDeviceClass;
			 if (cl == null)  
			 {
					// The array descriptor with fullClass false yields the BLonDevice class
					// itself, on which the declared field is looked up.
					cl = classForName("[Ljavax.baja.lonworks.BLonDevice;", false);
					lonDeviceClass = cl;
			 }
			 Field fld = cl.getDeclaredField("downloading");
			 fld.setAccessible(true);   
			 // Any reflection failure lands in the empty catch, so the download proceeds without
			 // the mark.
			 fld.set(component, new Boolean(value));
		 } 
		 catch (Exception e) { } 
	}
	
  void downLoad(BILonLoadable loadable) throws BcpLonException,BcpException
  {
    BComponent component = (BComponent) loadable;
    
    // if the loadable is of type BBcpLonworksDevice, ensure it was properly initialized
    if ( component.getType().is( BBcpLonworksDevice.TYPE ) )
    {
    	BBcpLonworksDevice bcpLonworksDevice = (BBcpLonworksDevice) component;
    	// Both checks run before the device is marked, so a notInitialized failure leaves the
    	// downloading flag untouched.
    	bcpLonworksDevice.getBcpParameters().checkInitialized(false);
    	if ( bcpLonworksDevice.getBcpParameters().getBuilt() == false )
    		throw new BcpLonException( BBcpEnumLonErrorCode.notInitialized );
    }

    // mark a BCP device as downloading, otherwise tell the loadable beginDownload
    if ( component.getType().is( BBcpLonworksDevice.TYPE ) )
    {
    	// Marking here is undone in the finally block by the same type test, so each begin is
    	// paired with its end even when an exception escapes.
    	setDownloading(component, true);
    	
    }
    else
    {
      loadable.beginDownload();
    }

    try
    {
    status("download " + loadable.getDisplayName(null));

    // if the loadable is not a BCP device, process its contents
    if (component.getType().is( BBcpLonworksDevice.TYPE ) == false)
    {
      // iterate through sub components process the persistent properties
      SlotCursor c = ((BComponent)loadable).getProperties();
      while (c.nextComponent())
      {
        BComponent t = (BComponent) c.get();
        if (t.getType().is(BNetworkVariable.TYPE))
        {
          // if recursive option was set, download a single BCpContainer child of the network variable
          if (parm.getRecursive())
          {
            // The container class is resolved once and cached; a network variable's container is
            // downloaded only when exactly one is present.
            Class cl=bcpContainerClass;
            
            if (cl == null) 
            {
    					cl = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BCpContainer;", false);
    					bcpContainerClass = cl;
    	      }
            
            BCpContainer[] t2 = (BCpContainer[])t.getChildren(cl);
            if (t2 != null && t2.length == 1)
              downLoad(t2[0]);
          }
        }
        else if (t.getType().is(BLonComponent.TYPE))
        {
          BLonComponent ty = (BLonComponent) t;
          if (ty.isForeignPersistent() && ty.isWriteable())
          {
            // A failing write is logged and the loop continues with the next property.
            try
            {
              ty.doForceWrite();
              status("download " + ty.getDisplayName(null));
              // With progress 60 and inc 10, the first write reports 60 and the second 70, because
              // lcCnt is incremented after use.
              myProgress( (int)(this.progress + inc * (lcCnt++)) );
            }
            catch (Throwable x)
            {
              error("failed " + ty.getDisplayName(null), x);
            }
          }
        }
        else if (t.getType().is(BILonLoadable.TYPE))
        {
          // Nested loadables are downloaded recursively, each with its own begin and end bracket.
          downLoad((BILonLoadable)t);
        }
      }
    }
    else		// else it is a BBcpLonworksDevice
    {
    	BBcpLonworksDevice f = (BBcpLonworksDevice) component;
    	
    	// ensure the device was initialized successfully before downloading
    	f.getBcpParameters().checkInitialized(false);
    	// Counts as one progress step; init returns 0 for a BCP device, so inc is 80 divided by
    	// count and this step reaches the device's upper bound.
    	f.getBcpParameters().syncDownload();
      myProgress( (int)(this.progress + inc * (lcCnt++)) );
    }
    
    }
    finally
    {
    //notify this loadable that downloading is complete
    if (component.getType().is(BBcpLonworksDevice.TYPE ))
    {
    	setDownloading(component, false);
    }
    else
    {
      loadable.endDownload();
    }
    }
  }

  private final void initForDownload(BILonLoadable loadable, int index, int count)
  { 
      // get the lon device associated with this loadable
    	BLonDevice lonDevice = loadable.getLonDevice();

      // keep track of whether any changes are required after the download
      this.resetRequired = false;
      this.offlineRequired = false;

      // query the online/offline state of the device
      this.online = lonDevice.isConfigOnline();

      // determine the number of writeable components to download, so we can show progress
      total = init(loadable);

      // Passing false disables the listed objects for the duration of the download.
      if (disabledObjects != null)
        enableObjects(lonDevice, false);

      // offline the device configuration, if necessary
      if (offlineRequired)
      {
        try
        {
        	// A failure to take the device offline is printed and the download still goes ahead.
        	NmUtil.setDeviceState(lonDevice, BLonNodeState.configOffline);
        }
        catch (LonException ex)
        {
          System.out.println(ex);
        }
      }

      // initialize progress
      this.progress = 20 + 80.0 / count * index;
      myProgress( (int)this.progress );
      // The range is divided by total plus one so the BCP sync step also fits; for count 2 and
      // total 3, inc is 80 / 8 = 10.
      this.inc = 80.0 / (count * (total + 1));
      this.lcCnt = 0;
  }

  /**
   * Counts writeable foreign-persistent Lon components recursively through nested loadables,
   * matching what downLoad writes; BCP devices count 0 and network-variable containers are not
   * counted.
   */
  private final int init(BILonLoadable loadable) 
  {
    BComponent t = loadable.asComponent();
    int cnt = 0;

    if (!t.getType().is( BBcpLonworksDevice.TYPE ))
    {
      SlotCursor c = ((BComponent)loadable).getProperties();
      while (c.nextComponent())
      {
        BComponent component = (BComponent)c.get();
        if (component.getType().is(BLonComponent.TYPE))
        {
          BLonComponent ty = (BLonComponent) component;
          if (ty.isForeignPersistent() && ty.isWriteable())
            cnt ++;
        }
        else if (component.getType().is(BILonLoadable.TYPE))
        {
          cnt += init((BILonLoadable)component);
        }
      }
    }
    return cnt;
  }
  private final void enableObjects(BLonDevice device, boolean enable)
  {
    if (disabledObjects == null) return;

    Integer[] values = new Integer[disabledObjects.size()];
    disabledObjects.toArray(values);
    for (int i=0; i<values.length; i++)
    {
      device.enableObject(values[i], enable);
    }
  }

  private final void addObjects(String sel)
  {
    // The selection string is turned into object IDs by SelfDocUtil.
    int[] ids = SelfDocUtil.selectToIntArray(sel);
    for (int i=0; i<ids.length; i++)
    {
      addObject(ids[i]);
    }
  }

  private final void addObject(int id)
  {
    if (disabledObjects == null)
      disabledObjects = new IntHashMap();

    // An ID already present is ignored, so each object is disabled only once.
    if (disabledObjects.get(id) != null)
      return;

    disabledObjects.put(id, new Integer(id));
  }

  /**
   * Steps run in order: re-enable objects, bring the configuration back online, then reset the
   * device if required.
   */
  private final void resetAfterDownload(BILonLoadable loadable)
  {
      // get the lon device associated with this loadable
      BLonDevice lonDevice = loadable.getLonDevice();

      // enable anything that was disabled
      if (disabledObjects != null)
      {
        enableObjects(lonDevice, true);
        disabledObjects.clear();
        // Dropping the map means the next device's initForDownload finds nothing to disable.
        disabledObjects = null;
      }

      // set the device back online
      if (offlineRequired)
      {
        try
        {
        	NmUtil.setDeviceState(lonDevice, BLonNodeState.configOnline);
        }
        catch (LonException ex)
        {
          System.out.println(ex);
        }
        offlineRequired = false;
      }

      // reset the device
      if (resetRequired)
      {
        lonDevice.doReset();
      }
      
      resetRequired = false;
  }

    static Class bcpContainerClass;

  
// loads a class by name; for an array descriptor with fullClass false, returns its component type
static Class classForName( String className, boolean fullClass)
{
	try
	{
		Class myClass = Class.forName(className);
		if (fullClass == false) myClass = myClass.getComponentType();
		return myClass;
	}
	catch (ClassNotFoundException x)
	{
		String msg = x.getMessage();
		// Rethrowing as NoClassDefFoundError makes the failure unchecked, so callers need no
		// throws clause.
		NoClassDefFoundError error = new NoClassDefFoundError(msg);
		throw error;
	}
}
}
