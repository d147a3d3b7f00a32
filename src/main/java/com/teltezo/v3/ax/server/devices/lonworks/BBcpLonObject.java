/*
 * Extends a LonWorks object with build, trim, upload and download actions, and with syncing of
 * configuration data against a device template. Build and trim look up the parent device's BCP
 * support parameters and pass this object to them. Upload and download first run the state checks
 * of this object and of its LonWorks device, then submit a job. Link checks lease network
 * variables before validating, and reject a pseudo NV source that already feeds a LonWorks link in
 * the device. Each fetch of child components refreshes a timestamp, which delaySinceSubscribed
 * measures against.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.tridium.lonworks.local.BPseudoNV;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.data.BIDataValue;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.log.Log;
import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonLink;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;

/**
 * lonobject extensions
 */

public class BBcpLonObject extends BLonObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Slot for the <code>build</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#build(com.teltezo.v3.ax.server.devices.lonworks.BCreateComponentsBits parameter)
   */
  public static final Action build = newAction(0,BCreateComponentsBits.make(2),
BFacets.make(new String[]{"showLmos","showNcis"}, new BIDataValue[]{BBoolean.FALSE,BBoolean.FALSE}));
  
  /**
   * Invoke the <code>build</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#build
   */
  public void build(BCreateComponentsBits parameter) { invoke(build, parameter, null); }
    
  /**
   * Slot for the <code>trim</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#trim()
   */
  public static final Action trim = newAction(0,null);
  
  /**
   * Invoke the <code>trim</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#trim
   */
  public void trim() { invoke(trim, null, null); }
    
  /**
   * Slot for the <code>upload</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#upload(com.teltezo.v3.ax.server.devices.lonworks.BBcpUploadParameters parameter)
   */
  public static final Action upload = newAction(0,new BBcpUploadParameters(),null);
  
  /**
   * Invoke the <code>upload</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#upload
   */
  public void upload(BBcpUploadParameters parameter) { invoke(upload, parameter, null); }
  
  /**
   * Slot for the <code>download</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#download()
   */
  public static final Action download = newAction(0,null);
  
  /**
   * Invoke the <code>download</code> action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.BBcpLonObject#download
   */
  public void download() { invoke(download, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonObject.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private final static Log log = Log.getLog("bcsv3.prot");

  /**
   * Stays 0 until resetLastSubcribeTime runs, so before that delaySinceSubscribed returns about
   * the current epoch time in milliseconds.
   */
  private long lastSubscribeTime;


  /**
   * Elapsed milliseconds since the last reset: a reset at 1000 and a call at 6000 return 5000.
   */
  public long delaySinceSubscribed()
  {
    long now = System.currentTimeMillis();
    return (now - lastSubscribeTime);
  }

  public synchronized BComponent[] getChildComponents()
  {
    // Any listing of children counts as activity, so the delay restarts from this call.
    resetLastSubcribeTime();
    return super.getChildComponents();
  }


  protected LinkCheck doCheckLink (BComponent source,Slot sourceSlot, Slot targetSlot, Context cx)
  {
      // Applies only when both slots are network variable properties: the source NV is read from
      // the source component and the target NV from this object.
      if (sourceSlot.isProperty() && sourceSlot.asProperty().getType().is(BNetworkVariable.TYPE) && targetSlot.isProperty() && targetSlot.asProperty().getType().is(BNetworkVariable.TYPE))
      {
          BNetworkVariable source1 = (BNetworkVariable) source.get(sourceSlot.asProperty());
          BNetworkVariable target1 = (BNetworkVariable) this.get(targetSlot.asProperty());

          if(!source1.isSubscribed())
          {
          	// Leases an unsubscribed NV for 5000 ms so that it is subscribed while the base check
          	// below runs.
          	source1.lease(5000);
          }
          if(!target1.isSubscribed())
          {
          	target1.lease(5000);
          }
      }


  	  // The base check runs first, and an invalid result from it is returned unchanged.
  	  LinkCheck result = super.doCheckLink(source, sourceSlot, targetSlot, cx);


  	  // The duplicate-link rule applies only when the value in the source slot is a pseudo NV.
  	  if(result.isValid() && sourceSlot.isProperty() && source.get(sourceSlot.getName()).getType().is(BPseudoNV.TYPE))
  	  {
          result = checkAlreadyLinkWithLmos(this, source, sourceSlot);
  	  }

      return result;
  }

  /**
   * Precondition: the parent must be a BLonDevice. Collects the LonWorks links from every NV
   * container of that device, and fails if any of them already starts at the same source component
   * ord and slot name.
   */
  private final LinkCheck checkAlreadyLinkWithLmos(BComponent target,BComponent source,Slot sourceSlot)
  {
      BINvContainer[] containers = ((BLonDevice)this.getParent()).getNvContainers();
      Array links = new Array(BLink.class);
      for (int i=0; i<containers.length; i++)
      {
          BLink[] lonLinks = containers[i].asComponent().getLinks();
          for (int j=0; j<lonLinks.length; j++)
          {
              if (lonLinks[j].getType().is(BLonLink.TYPE))
                  links.add(lonLinks[j]);
          }
      }
      // The Array was built for BLink.class, so trim returns a BLink[] that fits only the
      // collected elements.
      BLink[] allLonLinks = (BLink[]) links.trim();

      // Matches by ord in space, so links are compared by path rather than by object identity; the
      // first match ends the scan.
      BOrd orda = source.getOrdInSpace();
      boolean result = true;

      for(int i=0; i<allLonLinks.length;i++)
      {
          BLink link = allLonLinks[i];
          if (link.getSourceOrd().equals(orda) && link.getSourceSlotName().equals(sourceSlot.getName()))
          {
              result= false ;
              break;
          }
      }

      return result ? LinkCheck.makeValid() : LinkCheck.makeInvalid("multiple links to same device from PseudoNv is not allowed.");
  }

  public void resetLastSubcribeTime()
  {
      lastSubscribeTime = System.currentTimeMillis();
  }


  /**
   * Adds the two BCP NV managers to the inherited agents, then moves the PX and hypertext PX views
   * to the top of the list.
   */
  public AgentList getAgents(Context cx)
  {
      AgentList result = super.getAgents(cx);

      result.add("bcsv3:BcpChangeableNvManager");
      result.add("bcsv3:BcpNvManager");

      for(int i=result.size()-1;i>=0;i--)
      {
          AgentInfo info = result.get(i);
          // Converts the agent type spec to its module:type text so it can be compared with the
          // two view names below.
          String agentName = info.getAgentType().getTypeSpec().toString(null);

          // "baja:PxView" is pxview other "hx:HxPxView" is hypertext view
          if(agentName.equals("baja:PxView") || agentName.equals("hx:HxPxView"))
              result.toTop(info);
      }

      return result;
  }

///////////////////////////////////////////////////////////////////////////
// Compound Actions
///////////////////////////////////////////////////////////////////////////

  public void doBuild(BCreateComponentsBits parameter)
  {
    try
    {
      // If the device has no BCP support parameters, getBcpLonworksDeviceParameters returns null
      // and the build quietly does nothing.
      BLonDevice device = this.getLonDevice();
      BBcpSupportLonworksDevice bcpDev = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);

      if (bcpDev != null)
      {
        // Initialization is checked before the build, so an uninitialized device fails with a
        // BcpException instead of a partial build.
        bcpDev.checkInitialized(false);
        bcpDev.executeBuild(parameter,new BComponent[]{this});
      }
    }
    catch (BcpException e)
    {
      e.printStackTrace();
      // Checked BCP errors become a runtime exception whose message carries only the error code
      // tag; the stack trace goes to standard error.
      throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag());
    }
    catch (BcpLonException e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException("BcpLonException: " + e.getErorCode().getTag());
    }
  }

  /**
   * Follows the same lookup, check and error mapping as doBuild, but trims only this object.
   */
  public void doTrim()
  {
    try
    {
      BLonDevice device = this.getLonDevice();
      BBcpSupportLonworksDevice bcpDev = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);

      if (bcpDev != null)
      {
        bcpDev.checkInitialized(false);
        bcpDev.executeTrim(new BComponent[]{this});
      }
    }
    catch (BcpException e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag());
    }
    catch (BcpLonException e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException("BcpLonException: " + e.getErorCode().getTag());
    }
  }

  public void doUpload(BBcpUploadParameters parameter)
  {
    // Both checks cover this object and its parent device, and either one can abort before a job
    // is created.
    checkState();
    checkUpload();
    BBcpUploadJob job = new BBcpUploadJob(this, parameter, null);
    job.submit(null);
  }

  public void doDownload()
  {
    checkState();
    checkDownload();
    // Download always uses default download parameters; no options reach the job.
    BDownloadParameters parameter = new BDownloadParameters();
    BBcpDownloadJob job = new BBcpDownloadJob(this, parameter, null);
    job.submit(null);
  }


  public void checkState()
  {
    super.checkState();
    getLonDevice().checkState();
  }

  public void checkUpload()
  {
    super.checkUpload();
    getLonDevice().checkUpload();
  }

  public void checkDownload()
  {
    super.checkDownload();
    getLonDevice().checkDownload();
  }

  /**
   * Pushes stored values to the device when fromDevice is false, or reads values back from the
   * device when it is true. Order: CPs at object scope, then CPs at NV scope for each of this
   * object's NVs, then the NCIs. A read also refreshes the device's CP and NCI copies from the
   * store at the end.
   */
  public void executeSync(boolean fromDevice)
  {
    try
    {
      BLonDevice device = this.getLonDevice();
      BBcpSupportLonworksDevice bcpDev = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);

      if (bcpDev != null)
      {
        bcpDev.checkInitialized(false);

        // Get device template
        LonDeviceTemplate template = bcpDev.getDeviceTemplate();
        CpDataMap cpMap = bcpDev.getStore().getCpDataMap();
        BLonConfigScope scope = BLonConfigScope.object;
        // The object id selects which template entries belong to this object.
        int scopeId = this.getObjectId();

        // sync cps ...
        syncCps(device, cpMap, template, scope, scopeId, fromDevice);

        // sync cps (nv cps) ...
        NvData[] nvs = template.getNvs(scope, scopeId, false);

        for (int i = 0; i < nvs.length; i++)
        {
          // The scope switches to per-NV: for NV index 7, the CPs scoped to NV 7 are synced.
          scope = BLonConfigScope.nv;
          scopeId = nvs[i].getNvIndex();
          syncCps(device, cpMap, template, scope, scopeId, fromDevice);

        }
        // sync nci
        NciDataMap nciMap = bcpDev.getStore().getNciDataMap();

        // The NV loop left scope and scopeId on the last NV, so both are reset before the NCIs are
        // looked up.
        scope = BLonConfigScope.object;
        scopeId = this.getObjectId();
        NciData[] ncis = template.getNcis(scope, scopeId, false);
        for (int i = 0; i < ncis.length; i++)
        {
          // Entries whose select is empty are skipped.
          if (ncis[i].getSelect().equals(""))
            continue;

          int nvIndex = ncis[i].getNvIndex();

          if (fromDevice)
          {
            // fromDevice, just refresh
            BcpNetworkVariable.getNvNciValue(device, nvIndex, false, true);
          }
          else
          {
            // The raw NCI bytes stored for this NV index are written unchanged to the device.
            byte[] data = nciMap.retrieveNciData(nvIndex).getRawValue();
            BcpNetworkVariable.setNvNciValueToDevice(device, nvIndex, data, false);
          }
        }
      // refresh device's cp's and ncis ...
        	  if (fromDevice)
                bcpDev.updateDeviceCpsNcisFromStore();
      }
    }
    catch (BcpException e)
    {
      // Unlike BcpLonException, a BcpException prints its stack trace only when trace logging is
      // on.
      if (log.isTraceOn()) e.printStackTrace();
      throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag());
    }
    catch (BcpLonException e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException("BcpLonException: " + e.getErorCode().getTag());
    }
  }

  /**
   * Syncs every template CP in one scope. The offset and length locate the CP's bytes; a read
   * fetches them from the device, and a write sends the stored bytes with the CP's flags.
   */
  private final void syncCps(BLonDevice device, CpDataMap cpMap, LonDeviceTemplate template, BLonConfigScope scope, int scopeId, boolean fromDevice) throws BcpException, BcpLonException
  {
    CpData[] cps = template.getCps(scope, scopeId, false);

    for (int i = 0; i < cps.length; i++)
    {
      CpData cpData = cps[i];
      if (cpData.getSelect().equals(""))
        continue;

      int index = cpData.getOffset();
      int size = cpData.getLength();
      boolean readOnly = cpData.isReadOnly();

      if (fromDevice)
      {
        BBcpConfigParameter.getCpValueFromDevice(device, index, size, readOnly, true);
      }
      else
      {
        // The read-only flag is passed along with offset and size to choose the stored value for
        // this CP.
        byte[] data = cpMap.retrieveCpData(readOnly, index, size);
        int flags = cpData.getFlagsInt();
        BBcpConfigParameter.setCpValue(device, index, flags, data);
      }
    }
  }
}
