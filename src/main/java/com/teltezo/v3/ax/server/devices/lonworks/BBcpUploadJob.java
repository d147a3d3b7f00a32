/*
 * Runs a LonWorks network-management upload, either for every non-local device in a device folder
 * or for a single loadable component, reporting progress from 20 to 100 percent. For ordinary
 * components it walks the property tree and force-reads each LON component whose foreign
 * persistence matches the transient/persistent options. It also recurses into nested loadables
 * and, when recursive, into a network variable's single CpContainer child. For a
 * BBcpLonworksDevice it instead requires initialised, built BCP parameters, runs their syncUpload
 * and syncs NV types. The progress fields are shared across the recursive calls and reset for each
 * device.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.device.ChangeableNvUtil;
import com.tridium.lonworks.netmgmt.BLonNetmgmtJob;
import com.tridium.lonworks.util.NmUtil;

import java.lang.reflect.Field;

import javax.baja.driver.BIDeviceFolder;
import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BILonLoadable;
import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpUploadJob
        extends BLonNetmgmtJob
        implements Runnable

{
  public static final Type TYPE;

  public Type getType()
  {
    return TYPE;
  }

  /**
   * Starting percentage of the current device's slice; each item then reports progress + inc *
   * lcCnt.
   */
  private double progress;

  BLonDevice dev;

  BBcpUploadParameters uploadParameters;
  Context cx;
  BILonLoadable ld;
  BIDeviceFolder devFdr;

  /**
   * Chooses what run() uploads: devFdr when true, ld when false.
   */
  boolean deviceFolder=false;

  String name;

  static Class lonDeviceClass;
  static Class cpContainerClass;
  
  /**
   * lcCnt counts the items done in the current device; inc is the percentage each of them adds.
   */
  double lcCnt;
  double inc;

  /**
   * Copied from the upload parameters at construction: trans selects components that are not
   * foreign-persistent, pers selects those that are.
   */
  boolean trans;
  boolean pers;
  
  static Class bcpUploadJobClass;
  static
  {
    Class c = bcpUploadJobClass;
    if (c == null)
    {
      bcpUploadJobClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpUploadJob;", false);
    }
    TYPE = Sys.loadType(c);
  }


  public BBcpUploadJob() {}

  public BBcpUploadJob(BIDeviceFolder fdr, BBcpUploadParameters defaults, Context cx)
  {
    // Folder upload: ld stays null, and run() walks the folder's devices.
    super((BLonNetwork)fdr.getNetwork());
    this.ld = null;

    this.devFdr = fdr;
    this.uploadParameters = defaults;
    this.cx = cx;
    trans = uploadParameters.getUploadTransient();
    pers = uploadParameters.getUploadPersistent();
    this.name = ((BComponent)devFdr).getDisplayName(null);
    deviceFolder = true;
  }

  public BBcpUploadJob(BILonLoadable ld, BBcpUploadParameters defaults, Context cx)
  {
    super(ld.getLonDevice().lonNetwork());

    this.ld = ld;
    this.uploadParameters = defaults;
    this.cx = cx;
    trans = uploadParameters.getUploadTransient();
    pers = uploadParameters.getUploadPersistent();
    this.name = ((BComponent)ld).getDisplayName(null);
    deviceFolder = false;
  }

  /**
   * Cancellation ends the job as canceled; any other throwable ends it as fatal, naming the
   * target; end() follows in both cases and after success.
   */
  public void run()
  {
    try
    {
      if (deviceFolder)
      {
        uploadDeviceFolder(devFdr);
      }
      else
      {
        // A single loadable is treated as device 0 of 1, so its slice spans 20 to 100.
        uploadLoadable(ld, 0,1);
      }
      myProgress(100);
    }
    catch(JobCancelException err)
    {
      canceled();
    }
    catch(Throwable err)
    {
      fatal("Upload failed for " + name, err);
    }
    end();
  }


  void uploadDeviceFolder(BIDeviceFolder devFtr)
    throws BcpLonException, BcpException
  {
    BLonDevice[] devices = NmUtil.getLonDevices(devFtr);

    for(int i = 0; i < devices.length; i++)
    {
      // Local devices are skipped but still use up their ordinal, so their progress slice stays
      // unused.
      if (!devices[i].isLocal())
      {
        uploadLoadable(devices[i],i,devices.length);
      }
    }
  }


  void uploadLoadable(BILonLoadable comp, int ordinal, int count)
    throws BcpLonException, BcpException
  {
    int num = countReadable(comp);

    // Each device owns an 80/count slice: count 3, ordinal 1 gives 20 + 26.67 = 46.67.
    this.progress = 20 + (80.0/count) * ordinal;      // progress starts after the first 20 %
    this.myProgress((int)progress);
    // One step for each counted readable plus one; e.g. num 4 and count 2 give inc = 80 / (5 * 2)
    // = 8, so the device's 40 % slice is five 8 % steps.
    double times = num+1;
    int rops = count;
    inc = 80.0 / (times * rops);
    lcCnt = 0;

    // Components that are not BLonDevice also get their owning device's NV types synced after the
    // walk.
    upload(comp);

    // sync device and NvList
    if (!(comp instanceof BLonDevice))
    {
      syncNvLonData(comp.getLonDevice());
    }

  }

  void syncNvLonData(BLonDevice device)
    throws BcpException,BcpLonException
  {
    // Does nothing unless allowNvTypeChange is set; otherwise it collects NV type changes from the
    // device's BCP parameters and posts them as one status message under a header line, or posts a
    // no-change text when nothing changed.
    if (uploadParameters.getAllowNvTypeChange())
    {
      StringBuffer result = new StringBuffer();

      BBcpSupportLonworksDevice bcpDevice = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);
      bcpDevice.syncNvLonData(false, result);

      if (result.length()==0)
      {
        result.append(BcpServerParameters.lex.getText("devices.noNvTypeChanged"));
      }
      else
      {
        result.insert(0, "--->"+BcpServerParameters.lex.getText("devices.nvTypeChanged") +'\n');
      }
      status(result.toString());
    }

  }

  void checkChanges(BINvContainer parent)
  {
    BLonDevice device = parent.getLonDevice();
    // Changeable NV types are uploaded only when the owning device reports that it has them.
    if (device.hasChangeableNvs())
    {
      ChangeableNvUtil.uploadChangeables(parent);
    }
    
  }
  
  
  // sets the private "uploading" flag of BLonDevice by reflection
  void setUploading(BComponent comp, boolean val)
  {
    try
    {
      Class c = lonDeviceClass;

       if (c == null)
       {
         lonDeviceClass =  c = loadClass("[Ljavax.baja.lonworks.BLonDevice;", false);
       }

       // Reflective access to a private field of BLonDevice; any exception, such as a missing
       // field, is ignored and the flag keeps its value.
       Field fld = c.getDeclaredField("uploading");
       fld.setAccessible(true);
       fld.set(comp, new Boolean(val));
    } catch (Exception err) { }
  }

  
  
  void upload(BILonLoadable comp)
    throws BcpLonException, BcpException
  {
    BComponent bComp = (BComponent)comp;
    // BCP devices must be initialised and built; otherwise the upload stops with a notInitialized
    // BcpLonException before any upload flag is set.
    if (bComp.getType().is(BBcpLonworksDevice.TYPE))
    {
      BBcpLonworksDevice device = (BBcpLonworksDevice)bComp;
      device.getBcpParameters().checkInitialized(false);
      if (!device.getBcpParameters().getBuilt() )
        throw new BcpLonException(BBcpEnumLonErrorCode.notInitialized);
    }


    // BCP devices get the uploading flag by reflection instead of beginUpload; the finally block
    // undoes whichever path was taken.
    if (bComp.getType().is(BBcpLonworksDevice.TYPE))
    {
     setUploading(bComp, true);
    }else
    {
      comp.beginUpload();
    }
    try
    {
    status("Upload "+bComp.getDisplayName(null));


    // upload changeable NV types
    if (bComp.getType().is(BINvContainer.TYPE))
      checkChanges((BINvContainer)bComp);





    if (!bComp.getType().is(BBcpLonworksDevice.TYPE))
    {
      SlotCursor c = bComp.getProperties();
      while(c.nextComponent())
      {
        BComponent bT = (BComponent)c.get();
        // Network variables are never force-read here; with recursive on, a single CpContainer
        // child is uploaded, and zero or several children are skipped.
        if (bT.getType().is(BNetworkVariable.TYPE))
        {
          if (uploadParameters.getRecursive())
          {
            Class c1 = cpContainerClass;
             if (c1 == null)
             {
               cpContainerClass =  c1 = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BCpContainer;", false);
             }
            BCpContainer[] cs = (BCpContainer[]) bT.getChildren(c1);
            if (cs!=null)
            {
              if (cs.length == 1)
              {
                upload(cs[0]);
              }
            }
          }
          continue;
        }

        if (bT.getType().is(BLonComponent.TYPE))
        {
          BLonComponent bTemp = (BLonComponent)bT;

          // by persistence request:
          boolean b = bTemp.isForeignPersistent();
          // Foreign-persistent components are read only when pers is set, and all others only when
          // trans is set.
          if (b && pers || !b && trans)
          {
            try
            {
              bTemp.doForceRead();
              status("Uploaded "+bTemp.getDisplayName(null));
            }
            catch(Throwable err)
            {
              // A failed read is reported as an error and the walk continues; progress still
              // advances.
              error("failed "+bTemp.getDisplayName(null), err);
            }
            // The post-increment uses the count before this item; e.g. with progress 20 and inc 8,
            // the first read reports 20 and the second 28.
            myProgress((int)(progress + inc * lcCnt++));
          }
          continue;
        }

        if (bT.getType().is(BILonLoadable.TYPE))
        {
          upload((BILonLoadable)bT);
        }

      }
    }
    else
    {
      ((BBcpLonworksDevice)bComp).getBcpParameters().syncUpload();
      // The BCP device path takes a single progress step, matching the zero that countReadable
      // returns for such devices plus one.
      syncNvLonData(comp.getLonDevice());

      myProgress((int)(progress + inc * lcCnt++));
    }
    }
    finally
    {
    if (bComp.getType().is(BBcpLonworksDevice.TYPE))
    {
     setUploading(bComp, false);
    }
    else
    {
      comp.endUpload();
    }
    }
  }

  /**
   * Returns 0 for BCP devices; otherwise it counts direct LON components that pass the persistence
   * filter and adds the counts of nested loadables.
   */
  int countReadable(BILonLoadable comp)
  {
    BComponent bComp = (BComponent)comp;

    if (bComp.getType().is(BBcpLonworksDevice.TYPE))
      return 0;

    int num = 0;
    // Note: this does not treat lower levels than NV - in-container types 3rd level...
    SlotCursor c = bComp.getProperties();
    while(c.nextComponent())
    {
      BComponent bT = (BComponent)c.get();
      if (bT.getType().is(BLonComponent.TYPE))
      {
        BLonComponent bTemp = (BLonComponent)bT;
        boolean b = bTemp.isForeignPersistent();
        if (b && pers || !b && trans) 
        {
          num++;
        }else continue;
      }
      else
      if (bT.getType().is(BILonLoadable.TYPE))
        num+= countReadable((BILonLoadable)bT);
    }
    return num;
  }

  /**
   * With array false, returns the component type of the named array class; a missing class becomes
   * NoClassDefFoundError.
   */
  static Class loadClass(String clsNam, boolean array)
  {
    try
    {
      Class c = Class.forName(clsNam);
      if (array) return c;
      else       return c.getComponentType();
    }
    catch (ClassNotFoundException ex)
    {
      String temp = ex.getMessage();
      NoClassDefFoundError ncdfe = new NoClassDefFoundError(temp);
      throw ncdfe;
    }
  }

}
