/*
 * Changes the data type of one or more LonWorks network variables and keeps the station model, a
 * device-side store and the physical device in step. The static make methods turn parallel arrays
 * of nv indexes, type scopes, type indexes and program ids into BNvChangeParameters children. They
 * also strip or report links and proxy points of nvs whose type really changes, then return a
 * first job plus, for a device that is not online, a second job for later. When run, a job reads
 * the device self documentation once, then for each child rewrites the nv data in the station or
 * v3 store before writing the new type into the device and its type configuration property.
 * Progress, per-nv pass or error reports, the result code and a final completion call on the
 * device follow in that order.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.database.server.IBcpJob;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.netmgmt.BLonNetmgmtJob;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.selfdoc.NvDoc;
import com.tridium.lonworks.util.selfdoc.SelfDoc;

import javax.baja.control.BControlPoint;
import javax.baja.job.JobCancelException;
import javax.baja.log.Log;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BNcProps;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.enums.BLonNvTypeCategoryEnum;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonElementQualifiers;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.londata.LonFacetsUtil;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job that changes the type of one or more network variables of a LonWorks
 * device. The offline part updates the station database, the online part
 * updates the device itself.
 */
public class BBcpLonChangeNvTypeJob extends BLonNetmgmtJob implements IBcpJob
{
  /**
   * Time stamp set in the private constructor when the job is built.
   */
  public BAbsTime getCreateTime()                   { return (BAbsTime)get(createTime); }
  public void     setCreateTime(BAbsTime v)         { set(createTime, v, null); }
  public static final Property createTime   = newProperty(1, BAbsTime.DEFAULT, null);

  /**
   * When true, run checks the device for a type change, reads its self documentation and writes
   * the new type into the device and its type property.
   */
  public boolean getExecuteOnline()                   { return getBoolean(executeOnline); }
  public void    setExecuteOnline(boolean v)         { setBoolean(executeOnline, v, null); }
    public static final Property executeOnline   = newProperty (5, false, null);  

  /**
   * When true, run rewrites the nv data held in the station model, and in the v3 device storage
   * when used, before any device write.
   */
  public boolean getExecuteOffline()                   { return getBoolean(executeOffline); }
  public void    setExecuteOffline(boolean v)         { setBoolean(executeOffline, v, null); }
    public static final Property executeOffline   = newProperty (5, false, null);  

  /**
   * Cache for the class resolved by classForName, so the lookup runs only while this is still
   * null.
   */
  static Class jobClass;

  public Type getType() { return TYPE; }
  /**
   * The name passed is the array descriptor of this class; with isArray false, classForName
   * returns its component type, which is this class itself.
   */
  public static final Type TYPE = Sys.loadType(jobClass != null ? jobClass : (jobClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpLonChangeNvTypeJob;", false)));
  
  
  private static final Log log = Log.getLog( "bcsv3.prot" );

  /**
   * Builds a job that updates the station model only, from change parameters prepared by the
   * caller; each one is cloned into a child property.
   */
  public static BBcpLonChangeNvTypeJob make(BLonDevice device, BNvChangeParameters[] p) {
    return new BBcpLonChangeNvTypeJob(device, p, false, true);
  }

  /**
   * Wraps a single ready-made parameter with a clone of the default type component, which makes
   * the v3 device path look up the template's type property at run time; both station and device
   * parts are enabled.
   */
  public static BBcpLonChangeNvTypeJob make(BLonDevice device, BChangeNvTypeParameter param)
         throws BcpLonException, BcpException {

    BNvChangeParameters p = new BNvChangeParameters();
    p.setParam(param);
    p.setTypeComponent(BBcpTypeComponent.DEFAULT.cloneSpecific());
    return new BBcpLonChangeNvTypeJob(device,new BNvChangeParameters[]{p}, true, true);
  }

  /**
   * Builds the change parameters for the given nvs and their new types.
   * @param device target device
   * @return change parameters, one per nv index
   * @throws BcpLonException
   */
  public static BNvChangeParameters[] makeChangeParmeters(BLonDevice device, int[] nvIndex, int[] typeScope, int[] typeIndex,
                                                  BProgramId[] progId, BBcpTypeComponent[] typeComponent)
        throws BcpException, BcpLonException {
    // The five arrays are parallel and indexed together, so each must be at least as long as
    // nvIndex; the type property names are resolved once for all nvs.
    int size = nvIndex.length;
    BNvChangeParameters[] p = new BNvChangeParameters[size];
    String[] nvTypeScpts = getTypeScpts(device, nvIndex);
    for (int i=0; i<p.length; i++) {
      p[i] = new BNvChangeParameters();
      p[i].setTypeComponent(typeComponent[i]);
      // The nv's new data layout comes from the type reference built from program id, scope and
      // index, resolved against the device's own program id.
      DrfType drf = DrfType.make(progId[i], typeScope[i], typeIndex[i]);
      BLonData nvLonData = drf.getNvLonData(device.getDeviceData().getProgramId());
      BChangeNvTypeParameter param = makeNvTypeParam(nvLonData, nvIndex[i], nvTypeScpts[i], typeScope[i], typeIndex[i]);
      // A null program id is stored as the default program id, so later reads of getTypeProgramId
      // never see null.
      param.setTypeProgramId(progId[i] == null ? BProgramId.DEFAULT : progId[i]);
      p[i].setParam(param);
    }
    return p;
  }

  /**
   * Returns two jobs: element 0 always exists and element 1 is null unless the device is not
   * online. A device that is neither online nor a BBcpLonworksDevice is rejected with
   * networkError.
   */
  public static BBcpLonChangeNvTypeJob[] make(BLonDevice device, int[] nvIndex, int[] typeScope, int[] typeIndex,
                                              BProgramId[] progId, BBcpTypeComponent[] typeComponent)
        throws BcpLonException, BcpException {

    BNvChangeParameters[] p = makeChangeParmeters(device, nvIndex, typeScope, typeIndex, progId, typeComponent);
    boolean hasNetwork = device.getType().is(BBcpLonworksDevice.TYPE);
    boolean isOnline = BcpLonworksUtil.verifyOnlineDevice(device);
    // The first job always runs the station part and runs the device part only when the device is
    // online.
    if (isOnline || hasNetwork) {
      BBcpLonChangeNvTypeJob onlineJob = new BBcpLonChangeNvTypeJob(device, p, isOnline, true);
      StringBuffer msg = new StringBuffer();
      StringBuffer unboundSelectors = new StringBuffer();
      for (int i=0; i<nvIndex.length; i++) {
        // Runs before the job is submitted, so links and proxy points of nvs that really change
        // type are already removed or reported when make returns. Proxy points are always removed;
        // links only when the service setting allows it. Selectors of bound nvs collect in
        // unboundSelectors.
        onlineJob.checkLinksAndProxies(msg, nvIndex[i], typeScope[i], typeIndex[i], progId[i], true, BBcpService.getLonworksSettingsInstance().getEnableRemoveLinksOnChangeType(), unboundSelectors);
      }
      if (msg.length() != 0) {
          log.trace(msg.toString()); // keep this for trace purpose
          // The collected lines are traced as they are, then prefixed with an arrow and the
          // lexicon text for a modified database and stored as the processing message, which run
          // posts as its final status.
          msg.insert(0,new StringBuffer("--->").append(BcpServerParameters.lex.getText("devices.databaseModified")).append('\n').toString());
          onlineJob.setString(processingMessage, msg.toString(), null);
      }
      // For an online device the collected selectors are unbound through network management right
      // away; otherwise they travel with the second job.
      if (isOnline && unboundSelectors.length() != 0) {        
        onlineJob.netMgmt.bindLinkEntry(BString.make(unboundSelectors.toString()));
      } 

      BBcpLonChangeNvTypeJob offlineJob = null;
      if (!isOnline) {
        // The second job has only the device part enabled and reuses the same parameters; it
        // copies the processing message and the selectors so it can unbind them when it runs.
        offlineJob = new BBcpLonChangeNvTypeJob(device, p, true, false);
        offlineJob.setString(processingMessage, onlineJob.getString(processingMessage), null);
        if (unboundSelectors.length() != 0) {
            offlineJob.setString(BBcpLonChangeNvTypeJob.unboundSelectors, unboundSelectors.toString(), null);
        }
      }
      return new BBcpLonChangeNvTypeJob[]{ onlineJob, offlineJob}; 
    }
    throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
  }

  /**
   * Sets the device, network and network management references before submitting, which a job
   * built by the no-argument or network-only constructor lacks.
   */
  public void submitReported(BLonDevice device) {
    this.device = device;
    lon = device.getLonNetwork();
    netMgmt = lon.getLonNetmgmt();
    submit(null);
  }

  public void run() {
    log.trace("Running change type job");
    doChangeNvType();
  }


  /**
   * Progress is 2 after the device check, 30 after reading self documentation, then the remaining
   * 70 is split evenly across the nvs. With two nvs steps is 35, so the first nv reports 41, 47
   * and 65 and the second 76, 82 and 100. With no children the loop does not run.
   */
  private void doChangeNvType() {
    try {
      if (getExecuteOnline()) {
        device.checkChangeNvType();
      }
      myProgress(2);
      if (getExecuteOnline()) {
        selfDoc = getSelfDoc();
      }
      myProgress(30);
      // Children are counted by the BNvChangeParameters class, resolved and cached once in the
      // same way as the job's own class.
      Class cls = nvChangeParametersClass != null ?
      nvChangeParametersClass : (nvChangeParametersClass = classForName("[Lcom.teltezo.v3.ax.server.devices.lonworks.BNvChangeParameters;", false));
      int cnt = getChildren(cls).length;
      double steps = 70.0/cnt;
      for (int i=0; i<cnt; i++) {
        // Each call catches its own failures except cancellation, so one failing nv is reported
        // and the loop goes on with the next.
        doChangeNvType(i, 30.0+i*steps, steps, getExecuteOnline(), getExecuteOffline());
      }
      myProgress(100);
    }
    catch (JobCancelException e) {
      resultCode = BBcpEnumLonErrorCode.networkError; 
      canceled();
    }
    catch (Throwable e) { 
      resultCode = BBcpEnumLonErrorCode.networkError; 
      fatal("failed ", e); 
    }
    // A non-empty processing message, built by make, is posted as status and then cleared so it is
    // not posted again.
    if (!getString(processingMessage).equals("")) {
      status(getString(processingMessage));
      setString(processingMessage, "", null);
    }
    // The device is told the change finished whether or not it succeeded, with the v3 completion
    // call for BBcpLonworksDevice instances.
    if (device.getType().is(BBcpLonworksDevice.TYPE)) {
      ((BBcpLonworksDevice)device).changeNvTypeCompleteV3();  
    }
    else {
      device.changeNvTypeComplete(); 
    }
    end();
    
  }

  /**
   * Every progress checkpoint also checks for cancellation and throws JobCancelException, which
   * unwinds the nv loop.
   */
  public void myProgress(int percent) throws JobCancelException {
    if (isCanceling()) throw new JobCancelException();
    progress(percent);
  }

  /**
   * Handles child i, named NvChangeParam followed by i as in the constructor. The station part
   * runs before the device part, so the in-memory model already holds the new type.
   * JobCancelException is rethrown to the outer loop; any other failure sets networkError and
   * reports an error naming the device.
   */
  private final void doChangeNvType(int i, double startProgress, double stepSize, boolean online, boolean offline) {
    log.trace("doChangeNvType");
    BNvChangeParameters bncp = (BNvChangeParameters)get(new StringBuffer("NvChangeParam").append(i).toString());
    BChangeNvTypeParameter param = bncp.getParam();
    BBcpTypeComponent cp = bncp.getTypeComponent();
    int snvtType = 0;
    boolean v3 = BBcpSupportLonworksDevice.useV3Store(device);
    int nvIndex = Integer.parseInt(param.getNvIndex());
    //-- update in memory device database before doing online change.
    try {
      int typeIndex = param.getTypeIndex();
      int typeScope = param.getTypeScope();
      Components.reset(device);
      BLonData d = null;
      if (offline) {
        DrfType drf = DrfType.make(param.getTypeProgramId(), typeScope, typeIndex);
        // In the v3 store the nv's stored entry gets the new type reference and byte length, then
        // is saved back to the nv data map.
        if (v3) {
          BDeviceStorage store = BBcpSupportLonworksDevice.getDeviceStorage(device);
          NvDataDynamic dynamic = store.getNvDataMap().retrieveNvData(nvIndex);
          d = drf.getNvLonData(device.getDeviceData().getProgramId());
          dynamic.setDrfType(drf);
          dynamic.setLength(d.getByteLength());
          store.getNvDataMap().storeNvData(dynamic);

        }
        else {
          // Without the v3 store only standard types are resolved: scope 0 uses the type index as
          // the snvt number, and any other scope falls back to snvt 0.
          if (typeScope == 0) {
            snvtType = typeIndex;
          }
          d = SnvtUtil.getLonData(snvtType);
        }
        // The nv and the config properties inherited from it receive copies of the same new data.
        updateDeviceNv(nvIndex , drf, d, v3);  
        updateInheritedComponent(device, nvIndex, d, v3);
      }
      myProgress((int)(startProgress+stepSize/3));

      if (online) {
        // The self documentation record is written first; the type property below carries the full
        // type description, including program id.
        updateNeuron(nvIndex, param);
        myProgress((int)(startProgress+stepSize/2));
        if (v3) { 
          d =  getTypeComponentLonData(param);
          BDeviceStorage store = BBcpSupportLonworksDevice.getDeviceStorage(device);
          //-- no type component given: use the nv type config property (scope 0, index 254) of the device template
          if (cp.equals(BBcpTypeComponent.DEFAULT)) {
            CpData[] cps = ((BBcpLonworksDevice)device).getBcpParameters().getDeviceTemplate().getCps(BLonConfigScope.nv, nvIndex, false);
            // Only the first template property with scope 0 and index 254 is taken; its offset
            // becomes the property number and it is treated as a config property, not an nci. With
            // no match the default component stays.
            for (int j=0; j<cps.length; j++) {
             if (cps[j].getDrfType().getTypeScope() == 0 && 
                 cps[j].getDrfType().getTypeIndex() == 254) {
                cp = new BBcpTypeComponent(); 
                cp.setCpNotNci(true);
                cp.setNumber(cps[j].getOffset());
                break;
              }
            }
          }
          // Config property path: a non-ok result from the device write aborts this nv with that
          // code, and only after success is the same byte image saved in the storage's cp map.
          if (cp.getCpNotNci()) {
            BBcpEnumLonErrorCode rc = BBcpConfigParameter.setCpValue(device, cp.getNumber(), 0, d.toNetBytes());
            if (!rc.equals(BBcpEnumLonErrorCode.ok)) {
              throw new BcpLonException(rc);
            }
            store.getCpDataMap().storeCpData(false, cp.getNumber(), d.toNetBytes());
          }
          else {
            // Nci path sends the same bytes as the value of the nci with this number.
            BcpNetworkVariable.setNvNciValueToDevice(device, cp.getNumber(), d.toNetBytes(), false);
          }
          // The matching station component, if found, then gets the same fields without another
          // device write.
          updateTypeComponentV3(cp, param); 
        }
        else {
          // Without the v3 store the property is found by the name resolved in getTypeScpts and is
          // force-written after its fields are set.
          updateTypeComponent(param.getNvTypeScpt(), param);
        }
      }
      myProgress((int)(startProgress+stepSize));
      pass(new StringBuffer("Change nv (index=").append(nvIndex).append(") type success ").toString());
      // A non-empty unboundSelectors value, set only on the second job built by make, is unbound
      // after each nv that succeeds.
      if (!getString(unboundSelectors).equals("")) {        
        netMgmt.bindLinkEntry(BString.make(getString(unboundSelectors)));
      } 
    }
    catch (JobCancelException e) {
      throw e;
    }
    catch (Throwable t) {
      resultCode = BBcpEnumLonErrorCode.networkError; 
      error(new StringBuffer("Change nv type failed for ").append(device.getDisplayName(null)).toString(),t);
    }
  }

  /**
   * In the v3 store a missing nv ends the call; otherwise every config component inherited from
   * the nv loses its primitive properties and receives its own copy of the new data.
   */
  public static void updateInheritedComponent(BLonDevice device, int  nvIndex, BLonData d, boolean v3) {

      BNetworkVariable nv = Components.findNv(device, nvIndex, false);
      //-- nv index not found in v3 DB
      if (nv == null && v3) {
        return;
      }
      BLonComponent[] inheritedComponents = ScptUtil.findInheritedConfigsForNv((BLonDevice) device, nvIndex);
      
      for (int i=0; i<inheritedComponents.length; i++) {
        cleanupLonComponent(inheritedComponents[i]);
        inheritedComponents[i].setData((BLonData)d.newCopy());
      }
  }

  /**
   * Non-v3 variant: resolves the type property by name, sets its fields with no-write flags and
   * then pushes them in one force write.
   */
  private final void updateTypeComponent(String nvTypeScpt, BChangeNvTypeParameter param) {

     log.trace("updateTypeComponent");
      BLonComponent cp = getTypeCp(nvTypeScpt);
      // As in the v3 case, a missing type component leaves nothing to update.
      if (cp == null) {
        return;
      }
      log.trace(new StringBuffer("type component:").append(cp.getName()).toString());
      setTypeComponentData(cp,param);
      cp.doForceWrite();
  }

  /**
   * A property number of -1, or a number with no matching station component, means there is
   * nothing to update.
   */
  private final void updateTypeComponentV3(BBcpTypeComponent cp, BChangeNvTypeParameter param) {

     log.trace("updateTypeComponentV3");
     if (cp.getNumber() == -1) {
       return;
     }
     BLonComponent component = Components.findCp(device, cp.getNumber(), false);
     if (component == null) {
       return;
     }
     log.trace(new StringBuffer("type component:").append(component.getName()).toString());
     setTypeComponentData(component,param);
  }

  /**
   * Copies the eight program id bytes, scope, index, category, length and three scaling factors
   * from the parameter onto the component, each with lonNoWrite so no device write happens per
   * field; the program id array must hold at least eight bytes.
   */
  private final void setTypeComponentData(BLonComponent cp, BChangeNvTypeParameter param) {
    log.trace(new StringBuffer("Type component:").append(cp.getName()).toString());
    byte[] progId = param.getTypeProgramId().getByteArray();
    cp.setLonFloat("typeProgramID0", (int)progId[0], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID1", (int)progId[1], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID2", (int)progId[2], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID3", (int)progId[3], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID4", (int)progId[4], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID5", (int)progId[5], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID6", (int)progId[6], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeProgramID7", (int)progId[7], BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeScope",  param.getTypeScope(), BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeIndex",  param.getTypeIndex(), BLonNetwork.lonNoWrite);
    cp.setLonEnum("typeCategory",   BLonNvTypeCategoryEnum.make(param.getTypeCategory()), BLonNetwork.lonNoWrite);
    cp.setLonFloat("typeLength", param.getTypeLength(), BLonNetwork.lonNoWrite);
    cp.setLonFloat("scalingFactorA", param.getScalingFactorA(), BLonNetwork.lonNoWrite);
    cp.setLonFloat("scalingFactorB", param.getScalingFactorB(), BLonNetwork.lonNoWrite);
    cp.setLonFloat("scalingFactorC", param.getScalingFactorC(), BLonNetwork.lonNoWrite);
  }

  /**
   * Sets the same fields as setTypeComponentData, but on fresh data of config type 254 instead of
   * an existing component; toNetBytes of the result is what the device receives.
   */
  private final BLonData getTypeComponentLonData(BChangeNvTypeParameter param) {
    log.trace("getTypeComponentLonData");
    BLonData d = ScptUtil.getLonData(254);
    byte[] progId = param.getTypeProgramId().getByteArray();
    d.setLonFloat("typeProgramID0", (int)progId[0], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID1", (int)progId[1], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID2", (int)progId[2], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID3", (int)progId[3], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID4", (int)progId[4], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID5", (int)progId[5], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID6", (int)progId[6], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeProgramID7", (int)progId[7], BLonNetwork.lonNoWrite);
    d.setLonFloat("typeScope",  param.getTypeScope(), BLonNetwork.lonNoWrite);
    d.setLonFloat("typeIndex",  param.getTypeIndex(), BLonNetwork.lonNoWrite);
    d.setLonEnum("typeCategory",   BLonNvTypeCategoryEnum.make(param.getTypeCategory()), BLonNetwork.lonNoWrite);
    d.setLonFloat("typeLength", param.getTypeLength(), BLonNetwork.lonNoWrite);
    d.setLonFloat("scalingFactorA", param.getScalingFactorA(), BLonNetwork.lonNoWrite);
    d.setLonFloat("scalingFactorB", param.getScalingFactorB(), BLonNetwork.lonNoWrite);
    d.setLonFloat("scalingFactorC", param.getScalingFactorC(), BLonNetwork.lonNoWrite);
    return d;
  }

  /**
   * Replaces the station nv's data and keeps its metadata consistent: the snvt number is the type
   * index for scope 0 and 0 otherwise, the compressed type goes into the bcp properties when
   * present, output nvs are made read only, and the non-critical flag is reassigned. A missing nv
   * is skipped only in the v3 store.
   */
  private final void updateDeviceNv(int nvIndex, DrfType drf, BLonData d, boolean v3) throws BcpLonException {
    log.trace("updateDeviceNv");
    BNetworkVariable nv = Components.findNv(device, nvIndex, false);
    if (v3 && nv == null) {
      return;
    }
    // Old primitive fields are removed first so the new data does not sit beside leftover values
    // of the previous type.
    cleanupLonComponent(nv);
    nv.setData((BLonData)d.newCopy());
    BNvProps nvProps = nv.getNvProps();
    int snvtType = 0;    
    if (drf.getTypeScope() == 0) {
       snvtType = drf.getTypeIndex();
    }
    nvProps.setSnvtType(snvtType);
    BBcpNvProps bcpNvProps = BcpNetworkVariable.getBcpProps(nv);
    if (bcpNvProps != null) {
      bcpNvProps.setNvType(drf.encodeToCompressedType(device.getDeviceData().getProgramId()));
    }
    //-- Make it read only if it's an output 
    if (nv.getNvConfigData().getDirection().equals(BLonNvDirection.output)) {
      LonDeviceTemplateManager.makeReadOnly(nv);
    }
    BcpLonworksUtil.assignNonCritical(nv, BcpLonworksUtil.isNonCriticalNv(nv));
  }

  /**
   * Iterates a property array fetched before any removal, so removing entries does not disturb the
   * loop; only primitive-valued properties are removed.
   */
  private static final void cleanupLonComponent(BLonComponent c) {
    Property[] props = c.getPropertiesArray();
    for(int i=0; i<props.length; i++) {
      if (props[i].getType().is(BLonPrimitive.TYPE)) {
        c.remove(props[i]);
      }
    }

  }

  /**
   * Config properties are searched before ncis; the first name match wins, and a null name or no
   * match gives null.
   */
  private final BLonComponent getTypeCp(String nvTypeScpt) {
    if (nvTypeScpt == null) {
      return null;
    }
    BConfigParameter[] cps = Components.getCps(device, false);
    BNetworkConfig[] ncis = Components.getNcis(device, false);
    if (cps != null) {
      for (int i=0; i<cps.length; i++) 
        if (cps[i].getName().equals(nvTypeScpt)) {
          return cps[i];
        }
    }
    if (ncis != null) {
      for (int i=0; i<ncis.length; i++) 
        if (ncis[i].getName().equals(nvTypeScpt)) {
          return ncis[i];
        }
    }
    return null;
  }

  /**
   * Returns without changes when the nv is absent from the v3 store or its type would not change.
   * Without bcp properties only a scope 0 target with a different snvt number counts as a change,
   * so other scopes are ignored. With them, old and new type references are compared in full,
   * including program id.
   */
  public void checkLinksAndProxies(StringBuffer msg, int nvIndex, int typeScope, int typeIndex, BProgramId programId, boolean checkProxyPoints, boolean checkLinks, StringBuffer unboundSelectors) throws BcpLonException, BcpException {

    BLonComponent nv = (BLonComponent)Components.findNvNci(device, nvIndex, false);
    if (nv == null && BBcpSupportLonworksDevice.useV3Store(device)) {
      //-- nv not present in the v3 database
      return;
    }
    int snvtType = ((BNetworkVariable)nv).getSnvtType();
    BBcpNvProps  bbcpNvProps = (BBcpNvProps)nv.get("bcpProps");
    if (bbcpNvProps == null) {
      if (typeScope != 0) {
        return;
      }
      if (typeIndex == snvtType) {
        return;
      }
    }
    else {
      DrfType drfN = DrfType.make(programId, typeScope, typeIndex);
      // The current type is rebuilt from the compressed type stored in the bcp properties together
      // with the nv's snvt number.
      DrfType drfO = DrfType.decodeFromCompressedType(bbcpNvProps.getNvType(), snvtType);
      if (drfO.equals(drfN)) {
        return;
      }
    }
    checkLinks(nv, nvIndex, checkLinks, msg, unboundSelectors);
    checkProxyPoints(device, nv, checkProxyPoints, msg, unboundSelectors);
  }


  /**
   * An nv counts as connected when its selector differs from its unbound value or it has outgoing
   * knobs or incoming links; nvIndex 5 is unbound at selector 16378, so that selector with no
   * links changes nothing. With breakLink all knobs and links are removed and described, otherwise
   * only a mismatch line is added.
   */
  public static void checkLinks(BLonComponent nv, int nvIndex, boolean breakLink, StringBuffer msg, StringBuffer unboundSelectors) throws BcpLonException {
    int sel = ((BNetworkVariable)nv).getNvConfigData().getSelector();
    Knob[] k = nv.getParent().asComponent().getKnobs(nv.getPropertyInParent());
    BLink[] l = nv.getParent().asComponent().getLinks(nv.getPropertyInParent());
    // an unbound nv has the selector 16383 - nvIndex
    if (sel != 16383 - nvIndex || k.length > 0 || l.length > 0) {
      if (breakLink) {
        StringBuffer desc = new StringBuffer();
        // The description is best effort: a failure while reading paths is only traced, and the
        // link is removed regardless.
        for (int j=0; j<k.length; j++) {
          try {
            String targetPath = k[j].getLink().getTargetComponent().getSlotPath().toString();
            String targetSlot = k[j].getLink().getTargetSlot().getName();
            if (desc.length() > 0) {
              desc.append(";");
            }
            desc.append("To:").append(targetPath).append("/").append(targetSlot);
          }
          catch (Exception e) {
            if (log.isTraceOn()) {
              e.printStackTrace();
            }
          }
          k[j].getLink().getTargetComponent().remove(k[j].getLink());
        }
        for (int j=0; j<l.length; j++) {
          
          try {
            String sourcePath = l[j].getSourceComponent().getSlotPath().toString();
            String sourceSlot = l[j].getSourceSlot().getName();
            if (desc.length() > 0) {
              desc.append(";");
            }
            desc.append("From:").append(sourcePath).append("/").append(sourceSlot);
          }
          catch (Exception e) {
            if (log.isTraceOn()) {
              e.printStackTrace();
            }
          }

          nv.getParent().asComponent().remove(l[j]);
        }

        // Only a real binding adds its selector, comma separated, for the caller to unbind; a
        // selector at its unbound value is not listed.
        if (sel != 16383 - nvIndex) {
          if (unboundSelectors.length() > 0) {
            unboundSelectors.append(",");
          }
          unboundSelectors.append(sel);
        }
        msg.append(new StringBuffer("  -- ").append(BcpServerParameters.lex.getText("devices.nvLinkRemoved")).append(": selector=").append(sel).append(", nv=").append(nv.getSlotPath()).append(desc.length() == 0 ? "" : new StringBuffer(", ").append(desc.toString()).toString()).append('\n').toString());
      } 
      else {
        msg.append(new StringBuffer("  -- ").append(BcpServerParameters.lex.getText("devices.nvLinkMismatch")).append(": ").append(nv.getSlotPath()).append('\n').toString());
      }
    }
  }

  /**
   * Removes or reports each proxy point of the component, then repeats this for each config
   * component inherited from it when it is a network variable; unboundSelectors is passed along
   * but not changed here.
   */
  public static void checkProxyPoints(BLonDevice device, BLonComponent nv, boolean breakLink, StringBuffer msg, StringBuffer unboundSelectors) throws BcpLonException {
    BControlPoint[] points = device.getLonProxies(nv);
    for(int i=0; i<points.length; i++) {
      if (breakLink) {
        msg.append(new StringBuffer("  -- ").append(BcpServerParameters.lex.getText("devices.proxyPointRemoved")).append(": ").append(points[i].getSlotPath()).append(", component:").append(nv.getSlotPath()).append('\n').toString());
        points[i].getParent().asComponent().remove(points[i].getPropertyInParent());
      }
      else {
        msg.append(new StringBuffer("  -- ").append(BcpServerParameters.lex.getText("devices.proxyPointMismatch")).append(": ").append(points[i].getSlotPath()).append('\n').toString());
      }
    }
    if (nv.getType().is(BNetworkVariable.TYPE)) {
      BLonComponent[] inheritedComponents = ScptUtil.findInheritedConfigsForNv((BLonDevice) device, ((BNetworkVariable)nv).getNvIndex());
      for (int i=0; i<inheritedComponents.length; i++) {
        checkProxyPoints(device, inheritedComponents[i], breakLink, msg, unboundSelectors);
      }
    }
  }

  /**
   * For each nv index returns the name of the nv-scoped nci with config index 254 whose select
   * covers that nv, falling back to such a config property; ncis take priority, the first match
   * wins, and the entry stays null when nothing matches.
   */
  public static String[] getTypeScpts(BLonDevice device, int[] nvIndex) {
    String[] s = new String[nvIndex.length];
    BNetworkConfig[] ncis = Components.getNcis(device, false);
    BConfigParameter[] cps =  Components.getCps(device, false);
    for (int i=0; i<nvIndex.length; i++) {
      int nv = nvIndex[i];
      BLonComponent c = null;
      for (int j=0; j<ncis.length; j++) {
        BNetworkConfig ci = ncis[j];
        BNcProps props = ci.getNcProps();
        if (props.getScope().equals(BLonConfigScope.nv) && ScptUtil.doesSelectContain(nv, props.getSelect())) {
          if (props.getConfigIndex() == 254) {
            c = ci;
            break;
          }
        }
      }
      if (c == null) {
        for (int j=0; j<cps.length; j++) {
          BConfigParameter cp = cps[j];
          BConfigProps props = cp.getConfigProps();
          if (props.getScope().equals(BLonConfigScope.nv) && ScptUtil.doesSelectContain(nv, props.getSelect())) {
            if (props.getConfigIndex() == 254) {
              c = cp;
              break;
            }
          }
        }
      }
      if (c != null) {
        s[i] = c.getName();
      }
    }
    return s;
  }

  /**
   * Fills a change parameter from the new type's data. A single non-structured property gives a
   * scalar category from its element type qualifier, and ordinals not listed keep the null
   * category. More properties, or a nested data property, give the struct category with default
   * scaling 1, 0, 0.
   */
  public static BChangeNvTypeParameter makeNvTypeParam(BLonData d, int nvIndex, String typeScpt, int beTypeScope, int beTypeIndex) {
    BChangeNvTypeParameter param = new BChangeNvTypeParameter();
    param.setNvIndex(String.valueOf(nvIndex));
    param.setTypeScope(beTypeScope);
    param.setTypeIndex(beTypeIndex);
    param.setNvTypeScpt(typeScpt == null? "" : typeScpt);

    int scalingFactorA = 1;
    int scalingFactorB = 0;
    int scalingFactorC = 0;
    BLonNvTypeCategoryEnum category = BLonNvTypeCategoryEnum.nvtCatNul;
    Property[] props = d.getPropertiesArray();
    if (!props[0].getType().is(BLonData.TYPE) && props.length <= 1) {
      BLonElementQualifiers faceQualifiers = LonFacetsUtil.getQualifiers(props[0].getFacets());
      switch(faceQualifiers.getElemtype().getOrdinal()) {
        case 0:
        case 2:
          category = BLonNvTypeCategoryEnum.nvtCatUnsignedChar;
          break;
        case 1:
          category = BLonNvTypeCategoryEnum.nvtCatSignedChar;
          break;
        case 3:
          category = BLonNvTypeCategoryEnum.nvtCatSignedLong;
          break;
        case 4: 
          category = BLonNvTypeCategoryEnum.nvtCatUnsignedLong;
          break;
        case 5: 
          category = BLonNvTypeCategoryEnum.nvtCatSignedQuad;
          break;
        case 6:
        case 7: 
          category = BLonNvTypeCategoryEnum.nvtCatEnum;
          break;
        case 8:
          category = BLonNvTypeCategoryEnum.nvtCatFloat;
          break;
        case 9:
        case 10: 
        case 11: 
        case 12: 
        case 13: 
          category = BLonNvTypeCategoryEnum.nvtCatBitfield;
          break;
        case 14: 
        case 15: 
          category = BLonNvTypeCategoryEnum.nvtCatArray;
          break;
      }
      double resolution = faceQualifiers.getResolution();
      // try to find best Rule: A*10^B+C to be approximated
      if (resolution != 1.0) {
        // Resolution 0.5 gives exp of about -0.301, so B is -1 and A is rint(10^0.699), which is
        // 5; resolution 0.1 gives B -1 and A 1. Resolution 1.0 keeps A at 1 and B at 0.
        double exp = Math.log(resolution)/Math.log(10);
        scalingFactorB = (int)Math.floor(exp);
        scalingFactorA = (int)Math.rint(Math.pow(10.0, exp-scalingFactorB));
      }
      if (resolution != 0.0) {
        // C is the offset counted in resolution steps with opposite sign, truncated toward zero:
        // offset 10 at resolution 0.5 gives -20.
        scalingFactorC = (int)(-1*faceQualifiers.getOffset()/resolution);
      } 
    }
    else {// structured data
      category = BLonNvTypeCategoryEnum.nvtCatStruct;
    }
    param.setTypeCategory(category.getOrdinal());
    param.setTypeLength(d.getByteLength());
    
    param.setScalingFactorA(scalingFactorA);
    param.setScalingFactorB(scalingFactorB);
    param.setScalingFactorC(scalingFactorC);
    return param;
  }
  
  /**
   * Returns the position of the nv's record in the self documentation list, or -1 when the
   * covering record is not of changeable type. An array record at 10 with size 4 covers nvs 10 to
   * 13. No covering record throws LonException.
   */
  private final static int getRecordNum(SelfDoc nvs, int nvIndex) throws LonException
  {
    NvDoc[] nvDocs = nvs.getNvDocs();
    for(int i = 0; i < nvDocs.length; i++)
    {
      NvDoc nvDoc = nvDocs[i];
      int nvid = nvDoc.getNvIndex();

      if (!nvDoc.isArray()) {
      if (nvIndex == nvid) {
      return nvDoc.isChangeableType() ? i : -1;
      }
      } else if (nvIndex >= nvid && nvIndex < nvid + nvDoc.getArraySize()) {
        return nvDoc.isChangeableType() ? i : -1;
      }
    }

    throw new LonException("No descriptor for nv " + nvIndex);
  }

  /**
   * Nothing is written for hosted devices, when no self documentation was read, when its snvt
   * pointer is (char)-1, or when the setting for saving self doc data is off.
   */
  private final void updateNeuron(int nvIndex, BChangeNvTypeParameter param) throws LonException {
    //-- write the new snvt index into the nv's two-byte self doc record
    if (!device.getDeviceData().getHosted() &&
        selfDoc != null && 
        selfDoc.snvtPtr != (char) -1) {            
      if (BBcpService.getLonworksSettingsInstance().getSiDataSave()) {
        int recordNum = getRecordNum(selfDoc, nvIndex);
        // Records are two bytes each after the header and the write targets the second byte, so
        // record 3 writes at snvtPtr plus hdrLength plus 7; non-standard types write 0. For a -1
        // record the offset is computed but nothing is written.
        int offset = selfDoc.hdrLength + recordNum * 2;
        byte[] data = new byte[1];
        data[0] = (param.getTypeScope() == 0 ? (byte)param.getTypeIndex() : 0);
        if (recordNum != -1) {
          Neuron.writeMemory(0, device, selfDoc.snvtPtr+offset+1, 1, data);
        }

      }
    }
  }

  /**
   * The pointer is read from the device only while snvtPtr is still 0 and the setting is on, and a
   * pointer of (char)-1 leaves selfDoc unset. Once built, the self documentation is returned
   * unchanged on later calls.
   */
  private final SelfDoc getSelfDoc() throws LonException {
    // first read snvt ptr and save it, afterwards selfDoc 
    if (snvtPtr == 0 && BBcpService.getLonworksSettingsInstance().getSiDataSave()) {
      snvtPtr = Neuron.getSnvtPtr(device.lonComm(), NmUtil.getSendAddress(device), device.authenticate());
      log.trace(new StringBuffer("Snvt ptr:").append(snvtPtr).toString());
      if (snvtPtr != (char) -1 && selfDoc == null) {
        selfDoc = new SelfDoc(device); // storing the old self doc
        log.trace(new StringBuffer("Self doc snvtPtr:").append(selfDoc.snvtPtr).toString());
      }
    }
    return selfDoc;
  }



  /**
   * Cache for the BNvChangeParameters class used to count the job's children.
   */
  static Class nvChangeParametersClass;
 
  // Properties, so that a parked job saved with the station keeps them.
  public static final Property unboundSelectors = newProperty(5, "", null);
  public static final Property processingMessage = newProperty(5, "", null);
  /**
   * Starts as ok in every constructor and becomes networkError on any failure; getFieldbusCode
   * reports its ordinal.
   */
  private BBcpEnumLonErrorCode resultCode;

  public int getFieldbusCode(){  return resultCode.getOrdinal(); }

  /**
   * Cached self documentation and snvt pointer are read at most once per job; device comes from
   * the private constructor or submitReported.
   */
  private SelfDoc selfDoc;
  private int snvtPtr;
  private BLonDevice device;

  /**
   * With isArray false the component type of the named array class is returned; a missing class is
   * rethrown as NoClassDefFoundError carrying the original message.
   */
  static Class classForName(String className, boolean isArray)
  {
    try
    {
      Class classObject = Class.forName(className);
      return isArray ? classObject : classObject.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }
  

  private final void initResultCode() {
    resultCode = BBcpEnumLonErrorCode.ok;
  }  


  /**
   * Each parameter is cloned and added as child NvChangeParam0, NvChangeParam1 and so on; run
   * looks them up by these names, so the order of p fixes the processing order.
   */
  private BBcpLonChangeNvTypeJob(BLonDevice d, BNvChangeParameters[] p, boolean online, boolean offline)
  {
    super((BLonNetwork)d.getNetwork());
    initResultCode();
    device = d;
    setExecuteOnline(online);
    setExecuteOffline(offline);
    setCreateTime(BAbsTime.make());   
    for (int i=0; i<p.length; i++) {
      add(new StringBuffer("NvChangeParam").append(i).toString(), p[i].cloneSpecific());
    }
  }
  
  
  /**
   * Binds the job to the device's network but leaves the device field unset; submitReported
   * supplies it before the job runs.
   */
  public BBcpLonChangeNvTypeJob(BLonDevice d)
  {
    super((BLonNetwork)d.getNetwork());
    initResultCode();
  }
  
  /**
   * Sets only the result code; the device and network references come later through
   * submitReported.
   */
  public BBcpLonChangeNvTypeJob()
  {
    initResultCode();
  }
}
