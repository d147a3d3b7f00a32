/*
 * Extends the LonWorks device with a support component, BcpParameters, which it calls on bind, on
 * nv type changes, on program id changes, on start and on stop, and to which the point, build and
 * trim actions hand their work. Status and node state changes start a commissioning check. The
 * check compares the network's domain with the domain, subnet and node the device reports, and
 * stores the result in the read-only commissionned flag. When that flag is true, the support's
 * pending jobs are submitted. Commissioning may run in two stages: postCommission starts a build
 * and keeps a commission job, which buildSuccess then submits and buildError drops.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.BCreatePointsParameters;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleDeviceExt;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BScheduleParams;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.netmessages.QueryDomainResponse;
import com.tridium.lonworks.netmgmt.BLonCommissionJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.util.NmUtil;

import javax.baja.agent.AgentList;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.log.Log;
import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BMessageTag;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.lonworks.proxy.BLonPointFolder;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

public class BBcpLonworksDevice extends BLonDevice
{
   public BBcpLonworksDevice()
   {
      initDefaults();
   }
 
/**
 * Milliseconds since subscribed() or resetLastSubcribeTime() last set lastSubscribeTime; before
 * either call the field is 0, so the result equals the current epoch time.
 */
public long delaySinceSubscribed()
   {
      return System.currentTimeMillis() - lastSubscribeTime;   
   }
   
   @Override
public void subscribed()
   {
      resetLastSubcribeTime();
      super.subscribed();
   }
    
   public void resetLastSubcribeTime()
   {
      lastSubscribeTime = System.currentTimeMillis();
   }
   
   @Override
public void bindComplete()
   {
      try {
         // Refreshes the support's store from the nvs now on the device before the superclass
         // finishes the bind; failures are only printed, so the bind still completes.
         getBcpParameters().updateStoreFromPresentNvs();
      } catch (BcpException e) {
         e.printStackTrace();
      } catch (BcpLonException e) {
         e.printStackTrace();
      }
      super.bindComplete();
   }
   
   @Override
public void changeNvTypeComplete()
   {
      // Same store refresh as bindComplete, done before the superclass finishes the type change;
      // changeNvTypeCompleteV3 skips it.
      try {
         getBcpParameters().updateStoreFromPresentNvs();
      } catch (BcpException e) {
         e.printStackTrace();
      } catch (BcpLonException e) {
         e.printStackTrace();
      }
      super.changeNvTypeComplete();
   }
   
   /**
    * Completes a change of nv type without updating the store from the present nvs.
    */  
   public void changeNvTypeCompleteV3()
   {
      super.changeNvTypeComplete();
   }
   
/**
 * Goes through the hidden changeNvType action, which reaches doChangeNvType; the returned ord is
 * the one from the submitted job.
 */
public BOrd changeNvType(BChangeNvTypeParameter param)
   {
      return (BOrd)invoke(changeNvType, param, null); 
   }
   
   @Override
public boolean isParentLegal(BComponent parent)
   {
      // Runs the module compatibility check first; after that, the device is legal only under a
      // network or a device folder.
      BcpLonworksUtil.checkLonworksModuleCompatible();
      //check if parent is BLonNetwork or BLonDeviceFolder
      return (parent instanceof BLonNetwork) || (parent instanceof BLonDeviceFolder);
   }
   
   
   @Override
public AgentList getAgents(Context context) 
   {
      // The three bcsv3 managers are added, and then the lonworks managers they replace are taken
      // out below.
      AgentList list = super.getAgents(context);
      list.add("bcsv3:BcpChangeableNvManager");
      list.add("bcsv3:BcpNvManager");
      list.add("bcsv3:BcpNcManager");
      
      final String oldChangeAgent = "lonworks:ChangeableNvManager";
      final String oldNvAgent = "lonworks:NvManager";
      final String oldNcAgent = "lonworks:NcManager";
      
      // Each index is taken just before its swap.
      int moved = 0;
      // Example: with [A, lonworks:NvManager, B, lonworks:NcManager] and no change manager, the nv
      // manager is swapped to slot 0 and the nc manager to slot 1, giving [NvManager, NcManager,
      // B, A] with moved = 2; removing slot 1 and then slot 0 leaves [B, A], so the agents that
      // stay can change order.
      int index = list.indexOf(oldChangeAgent);
      
      // The replaced lonworks agents that are present are moved to the first slots and then dropped.
      if(index >= 0)
         list.swap(moved++, index);
      index = list.indexOf(oldNvAgent);
      if(index >= 0)
         list.swap(moved++, index);
      index = list.indexOf(oldNcAgent);
      if(index >= 0)
         list.swap(moved++, index);
      
      // Removal runs from the last moved slot down to 0 so that each removal leaves the lower slots
      // still to be removed in place.
      while(moved > 0)
         list.remove(--moved);
      
      return list;
   }
   
   @Override
public void changed(Property p, Context cx)
   {
      super.changed(p, cx);
      // Only status changes are handled here; other properties pass through to the superclass
      // alone.
      if(p.equals(BLonDevice.status))
      {
         if(BcpLonworksUtil.isReachableStatus(getStatus()))
         {
            // deviceOperational makes the online action run only on the change from an unreachable
            // status to a reachable one, not on each status change while the device stays
            // reachable.
            if(!deviceOperational)
               executeDeviceBecomesOnlineAndCommisionned();
            deviceOperational = true;
         }else
            deviceOperational = false;
      }
   }
   
   @Override
public void deviceDataChanged(Property p, Context cx)
   {
      super.deviceDataChanged(p, cx);
      
      if(p.equals(BDeviceData.nodeState))
      {
         // Reaching configOnline runs the online action each time nodeState is set to it, whatever
         // deviceOperational holds.
         if(getDeviceData().getNodeState().equals(BLonNodeState.configOnline))
         {
            executeDeviceBecomesOnlineAndCommisionned();
         }
      } else if (p.equals(BDeviceData.programId))
      {
         log.trace("Program Id changed, reinitializing");
         // Reinitialize the support when the Program Id is changed.
         getBcpParameters().reInitialize();
      } else if (p.equals(BDeviceData.subnetNodeId))
      {
         // check commissioning
         try {
            // A subnet/node change rechecks commissioning; the badcommissioning exception for a
            // mismatch is swallowed here and printed only when trace is on.
            checkCommissionning(false);
         } catch (Exception e) {
            if (log.isTraceOn()) e.printStackTrace();
         }
      }
   }
   
   /**
    * Pending jobs are submitted only when the check leaves commissionned true; a mismatch or a
    * query failure throws out of checkCommissionning, is caught here, and no jobs go out.
    */
   private final void executeDeviceBecomesOnlineAndCommisionned()
   {
      log.trace("executeDeviceBecomesOnlineAndCommisionned");
      try{
         checkCommissionning(false);
         if(getCommissionned())
            getBcpParameters().submitPendingJobs(this);
      }catch(Exception e)
      {
         if(log.isTraceOn())
            e.printStackTrace();
      }
   }
   
   @Override
public void stationStarted()
   {
      //for this program id, take the schedule parameters from the device info when none are set and show the schedules
      if(getDeviceData().getProgramId().equals(DrfType.pidFromString("80 00 83 04 0a bf 04 00")))
      {
         try{
            BBcpLonScheduleDeviceExt scheduleExt = getSchedules();
            BScheduleParams scheduleParams = scheduleExt.getDeviceParameters();
            // A file index of -1 marks schedule parameters that were never set; only then are they
            // copied from the device info and the schedules slot shown.
            if(scheduleParams.getFileIndex() == -1)
            {
               scheduleParams.copyFrom(getBcpParameters().getDeviceInfo().getScheduleParams());
               Property p = scheduleExt.getPropertyInParent();
                  // Clears just the HIDDEN bit, so the other flags of the schedules slot are kept.
                  int f = getFlags(p);
                  f &= ~Flags.HIDDEN;
                  setFlags(p, f); 
            }
         }catch(Exception e)
         {
            // A failure is logged and does not stop the station from starting.
            log.error("Cannot initialize schedules on device " + getName(), e);
         }
      }
   }
   
   @Override
public void started() throws Exception
   {
      super.started();
      getBcpParameters().deviceStarted();
      
   // At station start the query errors are ignored, but a domain or subnet/node mismatch still
   // throws out of started().
   if (Sys.isStationStarted())   
         checkCommissionning(true);
   }
   
   public void postCommission() 
   {
      // Any job left from an earlier pass is dropped first, so buildSuccess can only submit a job
      // made in this call.
      lonCommissionJob = null;
      try{
         // If the nvs differ from the template signature, a build starts and the commission job is
         // kept for buildSuccess; otherwise the tag binding, store refresh, pending jobs and
         // hosted flag are all done now.
         boolean oneBuilt = buildAllNvsAsynchronous();
         if(oneBuilt)
         {
            BCommissionParameter commPa = new BCommissionParameter(getDeviceData().getSubnetNodeId(), getDeviceData().getNeuronId(), false);
            BLonNetmgmt netMgt = getLonNetwork().getLonNetmgmt();
            lonCommissionJob = new BLonCommissionJob(netMgt, commPa);
         } else
         {
            executeAddMessageTagBinding(true);
            getBcpParameters().updateStoreFromPresentNvs();
            getBcpParameters().submitPendingJobs(this);
            
            //Keep the hosted flag in line with the device template
           LonDeviceTemplate lonDeviceTemplate = getBcpParameters().getDeviceTemplate();
           BDeviceData deviceData = getDeviceData();
           if(lonDeviceTemplate.isHosted() != deviceData.getHosted())
              deviceData.setHosted(lonDeviceTemplate.isHosted());
   
         }
      }catch(Exception e)
      {
         // The error is printed and super.postCommission still runs.
         System.out.println("Commissioning error on device " + getName() + ", all nvs not present while commisioning, have to rebuild nvs and recommision device");
         e.printStackTrace();
      }
      super.postCommission();
   }
   
   public void lonDeviceStopped() 
   {
      super.lonDeviceStopped();
      // Files held by the support are cleared after the superclass has stopped the device.
      getBcpParameters().clearFiles();
   }
   
   @Override
public void buildSuccess() throws Exception
   {
      getBcpParameters().buildSuccess();
      
      if(lonCommissionJob != null)
      {
         BLonCommissionJob job = lonCommissionJob;
         // The field is cleared before submit, so a second buildSuccess cannot submit the same job
         // again.
         lonCommissionJob = null;
         job.submit(null);
      }
   }
   
   @Override
public void buildError() throws Exception
   {
      // With a commission job waiting, a build error drops it and throws; with no job waiting, the
      // error is ignored.
      if(lonCommissionJob != null)
      {
         lonCommissionJob = null;
         throw new BajaRuntimeException("Commissioning error on device " + getName() + ", all nvs not present while commisioning, have to rebuild nvs and recommision device");
      }
   }
   
   /**
    * Compares the device's nvs with the build signature the lonworks settings keep for its
    * template; on a mismatch, the support runs executeBuild with bits value 7 and the method
    * returns true.
    */
   private final boolean buildAllNvsAsynchronous() throws BcpLonException
   {
      boolean oneBuilt = false;
      /*
       * Rebuild when the nvs of the device differ from the template's build signature.
       */
      if(!BBcpService.getLonworksSettingsInstance().getDeviceTemplateBuildSignature(this).equalsNvs(BuildSignature.makeFromDevice(this)))
      {
         getBcpParameters().executeBuild(BCreateComponentsBits.make(7), null, false);
         oneBuilt = true;
      }
      return oneBuilt;
   }
   
   
   /**
    * Links the first output message tag to the local device's messageIn and returns true; returns
    * false when the support is not initialized, when there is no output tag, or when a
    * BcpLonException is caught.
    */
   private final boolean executeAddMessageTagBinding(boolean isCalledFromPostCommission)
   {
         
         //bind the first output message tag to the messageIn of the local device
      if(getBcpParameters().getInitialized())
      {
         try{
         BMessageTag[] tags = (BMessageTag[])getChildren(BMessageTag.class);
         for(int i = 0; i < tags.length; i++)
         {
            BMessageTag tag = (BMessageTag)tags[i];
            if(tag.getDirection().equals(BLonNvDirection.output))
            {
               if(!isCalledFromPostCommission)
               {
                  // Outside postCommission, an existing debug link counts as success and no new
                  // link is made.
                  if(LinkManager.isDebugMessageTagLinkExists(this, tag.getName()))
                     return true;
               }
               new LinkManager().linkTags(this, tag.getName(), getLonNetwork().getLocalLonDevice(), "messageIn");
               return true;
            }
         }
         }catch(BcpLonException e)
         {
            e.printStackTrace();
         }
      }
      return false;
   }
   
   @Override
public void checkRemove(Property prop, Context cx)
   {
      // After the superclass check passes, removing a property named DebugMsgOut, in any letter
      // case, is refused.
      super.checkRemove(prop, cx);
      if(prop != null)
      {
         if(prop.getName().equalsIgnoreCase("DebugMsgOut"))
            throw new LocalizableRuntimeException("bcsv3", "bcp.removeNotAllowed");
      }
   }
   
   
/*------------ChangeType------------------------*/
   
   
   @Override
public void checkChangeNvType()
   {
      super.checkChangeNvType();
      
     
      // Commissioning is checked only while the device is reachable; a mismatch or a query failure
      // throws and stops the type change.
      if(BcpLonworksUtil.isReachableStatus(getStatus()))
         checkCommissionning(false);
      
      log.trace("Start change nv " + getName());
   }
   
   public BOrd doChangeNvType(BChangeNvTypeParameter param) 
   {
      // A device that is down is refused before any job is made; failures to make or submit the
      // job are printed and thrown again as a plain RuntimeException.
      if(getStatus().isDown())
         throw new LocalizableRuntimeException("bcsv3", "devices.changetypenotallowed");
   
      BOrd ord;
      try{
         ord = BBcpLonChangeNvTypeJob.make(this, param).submit(null);
      }catch(Exception e)
      {
         e.printStackTrace();
         throw new RuntimeException("Change nv type error");
      }
      
      
      return ord;
   }
   
   /**
    * Reached through invoke on the build action; the bits go unchanged to the support.
    */
   public void doBuild(BCreateComponentsBits bits)
   {
      getBcpParameters().doBuild(bits);
   }
   
   public void build(BCreateComponentsBits bits)
   {
      invoke(build, bits, null);
   }
   
   
   /**
    * Sets commissionned. A device not matching the network domain and subnet/node gets false and
    * throws badcommissioning. A match gives true only with a non-default neuron id. A query
    * failure leaves the flag unchanged and throws cannotassertcommissioning unless ignoreErrors
    * is set.
    */
   public void checkCommissionning(boolean ignoreErrors) throws LocalizableRuntimeException
   {
      try{
         if(!isCommissioned())
         {
            this.setCommissionned(false);
               // This throw is caught by the LocalizableRuntimeException handler below, which
               // clears the flag again and throws a new badcommissioning exception.
               throw new LocalizableRuntimeException("bcsv3", "devices.badcommissioning");
         }else
            this.setCommissionned(!this.getNeuronIdAddress().equals(BNeuronId.DEFAULT));
      }catch(LocalizableRuntimeException e)
      {
         setCommissionned(false);
         throw new LocalizableRuntimeException("bcsv3", "devices.badcommissioning");
      }catch(Exception e)
      {
         if(ignoreErrors)
            return;
         throw new LocalizableRuntimeException("bcsv3", "devices.cannotassertcommissioning");
      }
   }
   
   /**
    * Asks the device for its working domain, compares the returned domain id with the network's
    * one byte by byte, then compares the reported subnet and node with this object's address.
    * Example: a domain of length 1 with byte 0x12, a reply of the same length and byte, subnet 3
    * and node 7, checked against address 3/7, gives true; a reply of another length gives false.
    */
   private final boolean isCommissioned() throws LonException
   {
      BSubnetNode address = getSubnetNodeAddress(); 
      BLonNetmgmt netManagment = getLonNetwork().getLonNetmgmt();
      BDomainId domainId = (BDomainId)netManagment.get(BLonNetmgmt.domainId);
      byte[] objectDomainId =  domainId.getDomainId();
      QueryDomainResponse qsdr;
      try{
         qsdr = NmUtil.queryDomain(this, getDeviceData().getWorkingDomain());
      }catch(LonException e){
         throw e;
      }
      byte[] deviceDomainId = qsdr.getDomainId();
      
   
      if (log.isTraceOn()) {
        log.trace("Object subnet : " + address.getSubnetId() + "  Device subnet : " + qsdr.getSubnet());
        log.trace("Object node : " + address.getNodeId() + "  Device node : " + qsdr.getNodeId());
      }
      // A null domain id on either side counts as not commissioned, so the check does not fail on
      // it.
      if(objectDomainId == null || deviceDomainId == null)
         return false;
      
      //check the domain
      if(domainId.getLength() != qsdr.getLen())
         return false;
      for(int j = 0; j < domainId.getLength(); j++)
      {
         if(objectDomainId[j] != deviceDomainId[j])
            return false;
      }
      
      //check subnet node
      if((address.getSubnetId() == qsdr.getSubnet()) && (address.getNodeId() == qsdr.getNodeId()))
         return true;
      else
         return false;
      
   }
   
   @Override
public BControlPoint[] getLonProxies(BLonComponent component)
   {
      // A null component collects every control point with a LonWorks proxy ext; otherwise only
      // the points that target that component are collected.
      Array proxies = new Array(BControlPoint.class);
      getLonProxies1(this, proxies, component);
      return (BControlPoint[])proxies.trim();
   }
   
   /**
    * Walks child components depth first and goes down only into point folders and point device
    * exts; other components that are not control points are skipped with their subtrees.
    */
   private final void getLonProxies1(BComponent component, Array proxies, BLonComponent component2)
   {
      SlotCursor cursor = component.getProperties();
      while(cursor.nextComponent())
      {
         BComponent comp = (BComponent)cursor.get();
         //get the contained objects out of the folders
         if(comp.getType().is(BLonPointFolder.TYPE) || comp.getType().is(BLonPointDeviceExt.TYPE))
            getLonProxies1(comp, proxies, component2);
         else if(comp.getType().is(BControlPoint.TYPE))
         {
            BAbstractProxyExt abstractProxy = ((BControlPoint)comp).getProxyExt();
            if(abstractProxy instanceof BLonProxyExt)
            {
               if(component2 == null)
                  proxies.add(comp);
               else
               {
                  // The name to match is the component's name, with its parent's name and a slash
                  // in front when the parent is a LonObject; for example nvoTemp under an object
                  // named obj1 gives obj1/nvoTemp.
                  String cmpName = component2.getName();
                  if(component2.getParent().getType().is(BLonObject.TYPE))
                     cmpName = component2.getParent().getName() + '/' + cmpName;
                  
                  if(((BLonProxyExt)abstractProxy).getTargetComp().equals(cmpName))
                     proxies.add(comp);
               }
            }
         }
      }
   }
   
   /**
    * Each public action method below calls invoke on its action, which reaches the do method of
    * the same name; the point actions and trim then hand the work to the support.
    */
   public void createPoints(BCreatePointsParameters param)
   {
      invoke(createPoints, param, null);
   }
   
   public void doCreatePoints(BCreatePointsParameters param)
   {
      getBcpParameters().doCreatePoints(param);
   }
   
   public void updatePoints()
   {
      invoke(updatePoints, null, null);
   }
   
   public void doUpdatePoints()
   {
      getBcpParameters().doUpdatePoints();
   }
   
   public void verifyPoints()
   {
      invoke(verifyPoints, null, null);
   }
   
   public void doVerifyPoints()
   {
      getBcpParameters().doVerifyPoints();
   }
   
   public void trim()
   {
      invoke(trim, null, null);
   }
   
   public void doTrim() throws BcpException
   {
      getBcpParameters().doTrim();
   }
   
   public void upload(BUploadParameters param)
   {
      invoke(upload, param, null);
   }
   
   public void doUpload(BUploadParameters param)
   {
      // State and upload checks run before the job is made; the cast needs the argument to be a
      // BBcpUploadParameters, as the action's default is.
      checkState();
      checkUpload();
     BBcpUploadJob job = new BBcpUploadJob(this, (BBcpUploadParameters)param, null);
      job.submit(null);
   }
   
   public void download(BDownloadParameters param)
   {
      invoke(download, param, null);
   }
   
   public void doDownload(BDownloadParameters param) throws Exception
   {
      // State and download checks must pass before the download job is made and submitted.
      checkState();
      checkDownload();
      BBcpDownloadJob job = new BBcpDownloadJob(this, param, null);
         job.submit(null);  
   }
   
   
   public void assertCommissionning()
   {
      invoke(assertCommissionning, null, null);
   }
   
   public void doAssertCommissionning() throws LocalizableRuntimeException
   {
      // Unlike the check at station start, query failures are not ignored here and surface as
      // cannotassertcommissioning.
      checkCommissionning(false);
   }
   
   
   
   protected LinkCheck doCheckLink(BComponent fromComp, Slot fromCompSlotPath, Slot toSlotPath, Context cx) 
   {
      
      // When both ends of a link are network variables, each one not yet subscribed is leased for
      // 5000 ms before the superclass checks the link.
      if ((fromCompSlotPath.isProperty() && fromCompSlotPath.asProperty().getType().is(BNetworkVariable.TYPE))) {
         if ((toSlotPath.isProperty() && toSlotPath.asProperty().getType().is(BNetworkVariable.TYPE))) {
            BNetworkVariable from = (BNetworkVariable) fromComp.get(fromCompSlotPath.asProperty());
            BNetworkVariable to = (BNetworkVariable) get(toSlotPath.asProperty());
            if (!from.isSubscribed())
               from.lease(5000); 
            if (!to.isSubscribed())
               to.lease(5000); 
         } 
      } 
      return super.doCheckLink(fromComp, fromCompSlotPath, toSlotPath, cx);
   }
   
   
   /**
    * Sets clearingNvList so that getNvContainers returns an empty array during the first
    * refreshNvList, reads the nv count at that point, then clears the flag and refreshes again
    * with the real containers.
    */
   public synchronized int clearNvList() {
      clearingNvList = true;
      refreshNvList();
      int length = getNetworkVariables().length;
      clearingNvList = false;
      refreshNvList();
      return length;
   }
   
   
   public BINvContainer[] getNvContainers() {
      if (clearingNvList) return new BINvContainer[0];
      return super.getNvContainers();
   }
   
   private final void initDefaults()
   {
      clearingNvList = false;
      deviceOperational = false;
   }
   
   
   // members
   private boolean clearingNvList;
   /**
    * Made by postCommission when a build was started; used up by buildSuccess or dropped by
    * buildError.
    */
   private BLonCommissionJob lonCommissionJob;
   /**
    * The last reachability seen by changed(), kept so the online action runs only on the change to
    * reachable.
    */
   private boolean deviceOperational;
   
   /**
    * Epoch milliseconds of the last subscribe stamp.
    */
   private long lastSubscribeTime;
   
   // Properties
   public static final Property dataSync = newProperty(73, BStatus.stale, null);
   public BStatus getDataSync() { return (BStatus)this.get(dataSync); }
   public void setDataSync(BStatus v) { this.set(dataSync, v, null); }

   public static final Property points = newProperty(0, new BBcpLonPointDeviceExt(), null);
   public BLonPointDeviceExt getPoints() { return (BLonPointDeviceExt)get(points); }
   public void setPoints(BLonPointDeviceExt v) { set(points, v, null); }

   /**
    * Read-only result of the last commissioning check; the online action submits pending jobs only
    * when it is true.
    */
   public static final Property commissionned = newProperty(Flags.READONLY, false, null);
   public boolean getCommissionned() { return getBoolean(commissionned); }
   public void setCommissionned(boolean v) { setBoolean(commissionned, v, null); }

   /**
    * Support component that most of this device's work is handed to.
    */
   public static final Property BcpParameters = newProperty(0, new BBcpSupportLonworksDevice(), null);
   public BBcpSupportLonworksDevice getBcpParameters() { return (BBcpSupportLonworksDevice)get(BcpParameters); }
   public void setBcpParameters(BBcpSupportLonworksDevice v) { set(BcpParameters, v, null); }
   
   /**
    * Hidden until stationStarted shows it for the one fixed program id.
    */
   public static final Property schedules = newProperty(Flags.HIDDEN, new BBcpLonScheduleDeviceExt(), null);
   public BBcpLonScheduleDeviceExt getSchedules() { return (BBcpLonScheduleDeviceExt)get(schedules); }
   public void setSchedules(BBcpLonScheduleDeviceExt v) { set(schedules, v, null); }

   // Actions
   public static final Action createPoints = newAction(0, BCreatePointsParameters.makeNoLog(), null);

   public static final Action updatePoints = newAction(0, null);
   
   public static final Action verifyPoints = newAction(0, null);
   
   /**
    * Default bits value 7, the same value buildAllNvsAsynchronous passes to executeBuild.
    */
   public static final Action build = newAction(0, BCreateComponentsBits.make(7), null);
   
   public static final Action trim = newAction(0, null);
   
   public static final Action upload = newAction(0, new BBcpUploadParameters(), null);
   
   public static final Action download = newAction(0, new BDownloadParameters(), null);
   
   /**
    * Hidden action behind assertCommissionning; its check does not ignore query errors.
    */
   public static final Action assertCommissionning = newAction(Flags.HIDDEN, null);

   public static final Action changeNvType = newAction(Flags.HIDDEN, new BChangeNvTypeParameter(), null);

   @Override
public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BBcpLonworksDevice.class);
   
   private static final Log log = Log.getLog("bcsv3.prot");
   public static Lexicon lex = Lexicon.make("bcsv3");

}
