/*
 * Lets a LonWorks parent device be driven by device descriptions and templates. It resolves a
 * description by program id, short vendor and model, fills the vendor, model and template-index
 * properties, and loads a template through a lazily cached template manager. executeInitialize is
 * the hub: deviceStarted, the initialize action, reInitialize and checkInitialized all lead to it,
 * trim and storage updates fail until its initialized flag is set, and build runs it first. A
 * BDeviceStorage holds CP, NV and NCI data that the sync methods copy between device and
 * components. LON files are read and written with segmented retries, and NV type changes run as
 * jobs.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.lonworks.BBcpLonworksDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.lonworks.LonCommandId;
import com.teltezo.v3.ax.server.comm.lonworks.LonModelElement;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpLonScheduleDeviceExt;
import com.teltezo.v3.ax.server.devices.lonworks.schedule.BScheduleParams;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.network.lonworks.LonDeviceRegistry;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.proxy.lonworks.LonworksProxyFactory;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.teltezo.v3.ax.server.util.BcpFileUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.baja.driver.BDevice;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.FailedResponseException;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.LonMessage;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.util.LonFile;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/**
 * Most context is read through the parent, which must be a BLonDevice; many methods also cast it
 * to BBcpLonworksDevice, so they apply only where useV3Store holds for the parent.
 */
public class BBcpSupportLonworksDevice
    extends BBcpSupportDevice
{ 
    /**
     * Vendor, short vendor and model are written together by assignModel and executeInitialize;
     * short vendor and model also key the description decoded by getDeviceInfo.
     */
    public static final Property vendor = newProperty(1, "", null);
    public String getVendor() { return getString(vendor); }
    public void setVendor(String v) { setString(vendor, v, null); }

    public static final Property shortVendor = newProperty(5, "", null);
    public String getShortVendor() { return getString(shortVendor); }
    public void setShortVendor(String v) { setString(shortVendor, v, null); }

    /**
     * An empty model makes executeGetModels search the device registry by program id instead of
     * answering with the current model.
     */
    public static final Property model = newProperty(1, "", null);
    public String getModel() { return getString(model); }
    public void setModel(String v) { setString(model, v, null); }

    public static final Property proxySyncEnable = newProperty(0, BBoolean.TRUE.getBoolean(), null);
    public boolean getProxySyncEnable() { return getBoolean(proxySyncEnable); }
    public void setProxySyncEnable(boolean v) { setBoolean(proxySyncEnable, v, null); }

    /**
     * Copied from the resolved description; DeviceTemplateStore.create reads it back through the
     * parent's BcpParameters slot to choose the template inside the template file.
     */
    public static final Property templateIndex = newProperty(5, 0, null);
    public int getTemplateIndex() { return getInt(templateIndex); }
    public void setTemplateIndex(int v) { setInt(templateIndex, v, null); }

    /**
     * Gate for most operations: while false, checkInitialized either throws notInitialized or runs
     * executeInitialize. reInitialize and a failed template load set it back to false.
     */
    public static final Property initialized = newProperty(5, false, null);
    public boolean getInitialized() { return getBoolean(initialized); }
    public void setInitialized(boolean v) { setBoolean(initialized, v, null); }

    /**
     * Cleared by executeInitialize and reInitialize, and set again only by buildSuccess.
     */
    public static final Property built = newProperty(5, true, null);
    public boolean getBuilt() { return getBoolean(built); }
    public void setBuilt(boolean v) { setBoolean(built, v, null); }

    /**
     * Written through setDataSync, which mirrors the value onto the parent's data-sync status as
     * ok or stale.
     */
    public static final Property sync = newProperty(69, false, null);
    public boolean getSync() { return getBoolean(sync); }
    public void setSync(boolean v) { setBoolean(sync, v, null); }

    /**
     * Holds the CP, NV and NCI data maps filled by executeInitialize and read and written by the
     * sync, upload and download methods; resetParametersInternal swaps in a fresh instance.
     */
    public static final Property store = newProperty(4, new BDeviceStorage(), null);

    /**
     * Get the {@code store} property.
     */
    public BDeviceStorage getStore() { return (BDeviceStorage)get(store); }

    /**
     * Set the {@code store} property.
     */
    public void setStore(BDeviceStorage v) { set(store, v, null); }

    /**
     * The build action defaults to BCreateComponentsBits.ALL; its argument picks which component
     * kinds executeBuild creates.
     */
    public static final Action build = newAction(0, BCreateComponentsBits.ALL, null);
    public void build(BCreateComponentsBits arg)
    {
        invoke(build, arg, null);
    }

    public static final Action trim = newAction(0, null);
    public void trim()
    {
        invoke(trim, null, null);
    }

    public static final Action initialize = newAction(132, null);

    /**
     * Invoke the {@code initialize} action.
     */
    public void initialize() { invoke(initialize, null, null); }

    /**
     * The same file name that getFileStoreOrd appends to the device directory path.
     */
    public static final String FILE_NAME_STORAGE = "deviceStore.bin";
   
    public static final Type TYPE = Sys.loadType(BBcpSupportLonworksDevice.class);
    public Type getType() { return TYPE; }
    
    /**
     * Action handler; passing null trims without a target component list.
     */
    public void doTrim()
    {
      executeTrim(null);
    }

    public void executeTrim(BComponent[]  targetComps)
    {
      // Parents that are not BBcpLonworksDevice instances are skipped silently, with no error.
      if (!useV3Store(getParentAsLonDevice()))
        return;
      try
      {
        // Passing false means an uninitialized device fails with notInitialized here instead of
        // being initialized on the spot.
        checkInitialized(false);
        this.getDeviceTemplateManager().executeTrim(targetComps);
      }
      catch (BcpLonException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        // Checked errors leave this method as BajaRuntimeException carrying only the error-code
        // tag, because the method declares no checked exceptions.
        throw new BajaRuntimeException("BcpLonException: " + e.getErorCode().getTag());
      }
      catch (BcpException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag());
      }
      // Trimming removes components, so the cached component lookup and the parent's NV list are
      // cleared and later lookups start from the device's current children.
      getComponents().reset();
      ((BBcpLonworksDevice)getParent()).clearNvList();
    }

    /**
     * Action handler; builds without a target list and returns without waiting for the build job.
     */
    public void doBuild(BCreateComponentsBits arg)
    {
      executeBuild(arg, null);
    }

    public void executeBuild(BCreateComponentsBits arg, BComponent[] targetComps)
    {
      executeBuild(arg, targetComps, false);
    }

    /**
     * With wait true, the call blocks until the build job finishes and turns a failed or late job
     * into a runtime exception.
     */
    public void executeBuild(BCreateComponentsBits arg, BComponent[] targetComps, boolean wait)
    {
      if (!useV3Store(getParentAsLonDevice()))
        return;
      try
      {
        // An uninitialized device is initialized first with applyTemplate false, so
        // createComponents below is what creates the components.
        if (!this.getInitialized()) {
          executeInitialize(false);
        }
        // Returns the handle of the job that does the creation; the four flags taken from arg
        // choose CPs, NCIs, NVs and LMOs.
        String handle = this.getDeviceTemplateManager().createComponents(getDeviceInfo(), arg.isCps(), arg.isNcis(), arg.isNvs(), arg.isLmos(), targetComps, false, true);
        if (wait)
        {
          BJob job = BcpDatabaseUtil.getJobFromHandle(handle);
          // The deadline is checked after each one-second sleep. Started at time t, the loop
          // throws internalError at the first check past t + 30000 ms, so the wait lasts 30 to 31
          // seconds at most.
          long MAX_WAIT = 30000L; long now = System.currentTimeMillis(); long end = now + MAX_WAIT;
          while (!job.getJobState().isComplete())
            try { Thread.sleep(1000L); if (System.currentTimeMillis() > end) { 
                throw new BcpException(BBcpEnumErrorCode.internalError);
              }
            }
            catch (InterruptedException e) {
              throw new BcpException(BBcpEnumErrorCode.internalError);
            }
          // A job that completes in any state other than success is also reported as
          // internalError, which the catch below turns into a runtime exception.
          if (!job.getJobState().equals(BJobState.success)) {
            throw new BcpException(BBcpEnumErrorCode.internalError);
          }
        }
      }
      catch (BcpException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag());
      }
      catch (BcpLonException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw new BajaRuntimeException("BcpLonException: " + e.getErorCode().getTag());
      }
    }

    /**
     * Action handler; unlike deviceStarted it reruns initialization even when the device is
     * already initialized, and it applies the template.
     */
    public void doInitialize() throws BcpLonException, BcpException
    {
      if (!useV3Store(getParentAsLonDevice())) {
        return;
      }
      executeInitialize(true);
    }

    /**
     * On start, an uninitialized device is initialized and has its template applied; an
     * initialized one only gets a fresh template cache. Failures are logged and do not stop the
     * start.
     */
    public void deviceStarted()
    {
      super.deviceStarted();
      try
      {
        if (!getInitialized()) {
          checkInitialized(true);
        }
        else
          deviceTemplateStore = new DeviceTemplateStore();
      }
      catch (Exception e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        log.trace("Can not resolve device template");
      }
      // Copies the parent's flags for the trim and build slots onto this component's actions with
      // bit 0x4 cleared, so the two always carry the same flags apart from that bit.
      setFlags(trim, 0xFFFFFFFB & getParentAsLonDevice().getFlags(trim));
      setFlags(build, 0xFFFFFFFB & getParentAsLonDevice().getFlags(build));
    }

    /**
     * One monitor shared by every instance in the station, handed out by getFtpLockGlobal.
     */
    static Object ftpLock = new Object();

    /**
     * Returns the shared monitor after a 1 ms sleep; an interrupt during the sleep is ignored and
     * the monitor is still returned.
     */
    public static Object getFtpLockGlobal()
    {
      try
      {
        Thread.sleep(1L);
      }
      catch (InterruptedException e)
      {
      }
      return ftpLock;
    }

    /**
     * Uses the object returned by getNeuronIdAddress as the monitor, so two callers share a lock
     * only when that call hands both of them the same instance.
     */
    public static Object getFtpLockDevice(BLonDevice device) {
      return device.getNeuronIdAddress();
    }

    /**
     * Keeps the sync property and the parent's status in step: true maps to ok, false to stale.
     */
    public void setDataSync(boolean dataSync)
    {
      setSync(dataSync);
      ((BBcpLonworksDevice)getParentAsLonDevice()).setDataSync(dataSync ? BStatus.ok : BStatus.stale);
    }

    /**
     * Tears down everything a previous initialization built and runs initialization again with the
     * template applied. When not yet initialized, only the final step runs. Errors are logged, not
     * thrown.
     */
    public void reInitialize()
    {
      try
      {
        log.trace("reInitialize");
        if (getInitialized())
        {
          // The storage, component cache and both lazy caches are closed before any slot is
          // removed, so nothing keeps using the old template or description.
          getStore().close();
          getComponents().reset();
          if (deviceTemplateStore != null) {
            deviceTemplateStore.closeStore();
          }
          if (deviceInfoStore != null) {
            deviceInfoStore.closeStore();
          }
          BLonDevice device = getParentAsLonDevice();
          // The array is fetched once, so removing slots inside the loop does not disturb the
          // iteration.
          Property[] pr = device.getDynamicPropertiesArray();
          for (int i = 0; i < pr.length; i++) {
            BObject comp = device.get(pr[i]);
            Type type = comp.getType();
            // Only the dynamic slots whose types the template creates (LON objects, network
            // configs and CP containers) are removed; other dynamic slots on the device stay.
            if ((type.is(BBcpLonObject.TYPE)) || 
              (type.is(BBcpNetworkConfig.TYPE)) || 
              (type.is(BCpContainer.TYPE))) {
              device.remove(pr[i]);
            }
          }
          setDataSync(false);
          setInitialized(false);
          setBuilt(false);
          ((BBcpLonworksDevice)getParent()).clearNvList();
          device.clearFiles();
        }
        // Reached in both branches; after the teardown the flag is false, so this always runs
        // executeInitialize(true).
        checkInitialized(true);
      }
      catch (Exception e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        log.trace("Can not resolve device template");
      }
    }

    public BBcpEnumServiceFieldBus getFieldBus() {
      return BBcpEnumServiceFieldBus.lonworks;
    }

    public BLonDevice getParentAsLonDevice() {
      return (BLonDevice)getParentAsDevice();
    }

    /**
     * Builds a new factory on each call, bound to the parent device and the verified
     * proxy-generator file ord.
     */
    public ProxyFactory getFactory() {
      return new LonworksProxyFactory((BDevice)getParent(), getProxyGeneratorFileOrdVerified());
    }

    public BOrd getFileStoreOrd() {
      return BOrd.make(getDeviceDirPath() + "/" + "deviceStore.bin");
    }

    /**
     * Null until deviceStarted or an executeInitialize overload creates it; getDeviceTemplate and
     * getDeviceTemplateManager use it directly, so one of those must have run first.
     */
    private DeviceTemplateStore deviceTemplateStore;

    /**
     * Lazily holds the template manager and template for the parent device; each access restarts a
     * DelayedStore timer created with a 60000 ms period.
     */
    class DeviceTemplateStore implements DelayedStore.IDelayedStore
    {
      private LonDeviceTemplate deviceTemplate;
      private LonDeviceTemplateManager manager;
      private DelayedStore delayedStore;

      /**
       * Drops both cached objects; the next getTemplate or getTemplateManager call rebuilds them
       * together through create.
       */
      public void closeStore()
      {
        deviceTemplate = null;
        manager = null;
      }

      /**
       * Restarts the timer on every call, and loads the template on first use or after closeStore.
       */
      public LonDeviceTemplate getTemplate(BProgramId expectedPid) throws BcpLonException
      {
        delayedStore.restartTimer();
        if (deviceTemplate == null)
          create();
        return deviceTemplate;
      }

      public LonDeviceTemplateManager getTemplateManager() throws BcpLonException
      {
        delayedStore.restartTimer();
        if (manager == null)
          create();
        return manager;
      }

      /**
       * Creates the manager and reads the template for the device's current program id and the
       * template index stored in the parent's BcpParameters slot. A read failure surfaces as
       * BcpLonException to the caller.
       */
      private final void create()
        throws BcpLonException
      {
        manager = new LonDeviceTemplateManager(getParentAsLonDevice());
        deviceTemplate = manager.readTemplateFromFile(getParentAsLonDevice().getDeviceData().getProgramId(), getBcpLonworksDeviceParameters(getParentAsLonDevice()).getTemplateIndex());
      }

      private final void initFields()
      {
        deviceTemplate = null;
        manager = null;

        delayedStore = new DelayedStore(this, 60000L);
      }

      DeviceTemplateStore()
      {
        initFields();
      }
    }

    /**
     * Any value that is not a BLonDevice is reported as incompatible without looking up its
     * parameters.
     */
    public static boolean isBcpV3Compatible(BValue value) {
      if (!value.getType().is(BLonDevice.TYPE)) {
        return false;
      }
      return isBcpV3Compatible((BLonDevice)value);
    }

    /**
     * Compatible means the device carries a BcpParameters slot holding this class; the lookup
     * returns null when it fails, so this method never throws for a missing or mismatched slot.
     */
    public static boolean isBcpV3Compatible(BLonDevice dev) {
      boolean retVal = false;
      BBcpSupportLonworksDevice params = null;
      try
      {
        params = getBcpLonworksDeviceParameters(dev);       
      }
      catch (Exception e)
      {
      }
      if (params != null)
      {
        retVal = true;
      }
      return retVal;
    }

    /**
     * Decides only by the device type; the v3 store, build and trim paths run only for
     * BBcpLonworksDevice instances.
     */
    public static boolean useV3Store(BLonDevice dev) {
      return dev.getType().is(BBcpLonworksDevice.TYPE);
    }

    /**
     * False for non-LonWorks values, for devices without parameters and for any exception while
     * reading the flag.
     */
    public static boolean isBcpV3Initialized(BValue value) {
      try {
        if (!isBcpV3Compatible(value)) return false;
        return getBcpLonworksDeviceParameters((BLonDevice)value).getInitialized();
      } catch (Exception e) {
      }
      return false;
    }

    /**
     * Reads the storage through the device's BcpParameters slot rather than through an instance.
     */
    public static BDeviceStorage getDeviceStorage(BLonDevice device)
      throws BcpException
    {
      BBcpSupportLonworksDevice params = getBcpLonworksDeviceParameters(device);
      return params.getStore();
    }

    /**
     * Looks the parameters up by the name of BBcpLonworksDevice's BcpParameters slot; any
     * exception from the lookup or the cast yields null.
     */
    public static BBcpSupportLonworksDevice getBcpLonworksDeviceParameters(BLonDevice device) {
     try
      {
        Object obj = device.get(BBcpLonworksDevice.BcpParameters.getName());
        return (BBcpSupportLonworksDevice)obj;
      }
      catch (Exception e) {
      }
      return null;
    }

    /**
     * Resets storage to an empty instance and marks data unsynced, which also sets the parent
     * status to stale.
     */
    protected void resetParametersInternal()
    {
      setStore(new BDeviceStorage());
      setDataSync(false);
    }

    /**
     * storeLog traces storage reads and writes; deviceLog traces NV, NCI, file-transfer and
     * type-change work.
     */
    private static final Log storeLog = Log.getLog("bcsv3.sto");
    private static final Log deviceLog = Log.getLog("bcsv3.device");

    /**
     * Dispatches on the command id: AssignModel, GetCommands and GetModels each build a response;
     * any other id returns null.
     */
    protected BBcpDeviceCommandParameters executeDeviceCommand(BBcpDeviceCommandParameters parameters)
      throws Exception
    {
      BBcpLonworksDeviceCommandParameters lonParams = (BBcpLonworksDeviceCommandParameters)parameters;
      BBcpLonworksDeviceCommandParameters returnParameters = null;
      if (parameters.getCommandId() == LonCommandId.COMMAND_ASSIGN_MODEL.getOrdinal())
      {
        log.trace("AssignModel");
        LonModelElement elem = lonParams.decode_AssignModelRequest();
        boolean initializeModelAfterAssign = false;
        // Assigning a model re-initializes the device only when no model was set before, the
        // requested program id equals the device's and that id is not the default, so the new
        // model's description replaces the one found by program id alone.
        if ((getModel().equals("")) && 
          (elem.getProgramId().equals(getParentAsLonDevice().getDeviceData().getProgramId())) && 
          (!getParentAsLonDevice().getDeviceData().getProgramId().equals(BProgramId.DEFAULT)))
        {
          initializeModelAfterAssign = true;
        }
        assignModel(elem);

        if (initializeModelAfterAssign)
        {
          log.trace("Resolving Model for common PID: initializing model= " + elem.getModel());
          executeInitialize(true);
        }
        returnParameters = BBcpLonworksDeviceCommandParameters.make_AssignModelResponse();
      }
      else if (parameters.getCommandId() == LonCommandId.COMMAND_GET_COMMANDS.getOrdinal())
      {
        log.trace("GetCommands");
        returnParameters = BBcpLonworksDeviceCommandParameters.make_GetCommandsResponse(getDeviceInfo().getCommandElements());
      }
      else if (parameters.getCommandId() == LonCommandId.COMMAND_GET_MODELS.getOrdinal())
      {
        log.trace("GetModels");
        LonModelElement[] result = executeGetModels();
        // When exactly one model matches, it is assigned at once, so the caller need not send a
        // separate AssignModel.
        if (result.length == 1)
        {
          assignModel(result[0]);
        }
        returnParameters = BBcpLonworksDeviceCommandParameters.make_GetModelsResponse(result);
      }
      return returnParameters;
    }

    /**
     * Copies the model's vendor names and model name, and writes the program id to the device only
     * when it differs from the current one.
     */
    private final void assignModel(LonModelElement elem)
    {
      setVendor(elem.getVendor());
      setShortVendor(elem.getShortVendor());
      setModel(elem.getModel());
      if (!elem.getProgramId().equals(getParentAsLonDevice().getDeviceData().getProgramId()))
        getParentAsLonDevice().getDeviceData().setProgramId(elem.getProgramId());
    }

    /**
     * Without a model the result lists every registry entry for the device's program id and can be
     * empty; with a model it holds one element built from the current properties, with an empty
     * description.
     */
    public LonModelElement[] executeGetModels()
      throws BcpLonException
    {
      log.trace("GetModels");
      String shortVendor = getShortVendor();
      String vendor = getVendor();
      String model = getModel();
      BProgramId pid = getParentAsLonDevice().getDeviceData().getProgramId();
      LonModelElement[] result;
      if (getModel().equals(""))
      {
        log.trace("Searching templates in " + BcpServerParameters.getLonworksTemplateOrdDirPath() + ", pid:" + getParentAsLonDevice().getDeviceData().getProgramId());
        LonDeviceRegistry.DeviceRegistryEntry[] models = LonDeviceRegistry.make().getEntriesForPid(getParentAsLonDevice().getDeviceData().getProgramId());

        log.trace("Found n compatible models:" + models.length);
        result = new LonModelElement[models.length];
        for (int i = 0; i < models.length; i++) {
          // The registry stores the program id as a string; DrfType.pidFromString turns it back
          // into a BProgramId.
          result[i] = new LonModelElement(models[i].vendor, models[i].shortVendor, models[i].modelName, DrfType.pidFromString(models[i].pid), models[i].description);
        }
      }
      else
      {
        result = new LonModelElement[1];
        result[0] = new LonModelElement(vendor, shortVendor, model, pid, "");
      }
      return result;
    }

    /**
     * Cached: the first call decodes with the current short vendor, model and program id, and
     * later calls return that same object even if those values change, until the cache is closed.
     */
    public LonDeviceInfo getDeviceInfo() throws BcpLonException
    {
      return deviceInfoStore.get(getShortVendor(), getModel(), getParentAsLonDevice().getDeviceData().getProgramId());
    }

    public LonDeviceTemplate getDeviceTemplate() throws BcpLonException
    {
      return deviceTemplateStore.getTemplate(getParentAsLonDevice().getDeviceData().getProgramId());
    }

    /**
     * Shares its lazy load and timer restart with getDeviceTemplate; both come from one create
     * call.
     */
    public LonDeviceTemplateManager getDeviceTemplateManager() throws BcpLonException
    {
      return deviceTemplateStore.getTemplateManager();
    }

    /**
     * With true, a missing initialization is done here and applies the template; with false it
     * fails with notInitialized. Already initialized devices return at once.
     */
    public void checkInitialized(boolean executeTemplateAutomatically)
      throws BcpLonException, BcpException
    {
      if (getInitialized())
        return;
      if (executeTemplateAutomatically)
      {
        executeInitialize(true);
      }
      else
      {
        log.trace("Device:" + getParentAsDevice().getName());
        throw new BcpLonException(BBcpEnumLonErrorCode.notInitialized);
      }
    }

    /**
     * Picks the description matching programId, copies its schedule parameters, and sets the short
     * vendor and program id; it neither applies a template nor sets the initialized flag.
     */
    public void executeInitialize(String shortVendor, BProgramId programId) throws BcpLonException, BcpException
    {
      deviceTemplateStore = new DeviceTemplateStore();
      LonDeviceInfo[] deviceInfoObjects = LonDeviceInfoDecoder.getMatchingFileInfos(programId);
      if (deviceInfoObjects.length == 0) {
        throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
      }
      LonDeviceInfo devInfo = null;
      // With several matches the short vendor decides: for matches from vendors "ab" and "cd" and
      // shortVendor "cd", the second is used. An empty short vendor or no vendor match fails with
      // xmlFileNotFound.
      if (deviceInfoObjects.length > 1)
      {
        if (shortVendor.equals("")) {
          throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
        }
        for (int i = 0; i < deviceInfoObjects.length; i++) {
          if (deviceInfoObjects[i].getShortVendor().equals(shortVendor))
          {
            log.trace("Found matching devInfo object");
            devInfo = deviceInfoObjects[i];
            break;
          }
        }
        if (devInfo == null) {
          throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
        }
      }
      else {
        devInfo = deviceInfoObjects[0];
      }
      ((BBcpLonworksDevice)getParentAsLonDevice()).getSchedules().getDeviceParameters().copyFrom(devInfo.getScheduleParams());
      setShortVendor(devInfo.getShortVendor());
      getParentAsLonDevice().getDeviceData().setProgramId(programId);
    }

    /**
     * Resolves the device description, copies its identity onto this component and the parent,
     * then, for v3 parents, loads the template, fills storage and schedules and optionally applies
     * the template.
     */
    public void executeInitialize(boolean applyTemplate)
      throws BcpLonException, BcpException
    {
      log.trace("executeInitialize");
      LonDeviceInfo devInfo = null;
      BProgramId pid = getParentAsLonDevice().getDeviceData().getProgramId();
      // Without a short vendor or with the default program id, the description is searched by
      // program id alone; otherwise it is decoded directly from short vendor, model and program
      // id.
      if ((getShortVendor().equals("")) || (pid.equals(BProgramId.DEFAULT)))
      {
        LonDeviceInfo[] deviceInfoObjects = LonDeviceInfoDecoder.getMatchingFileInfos(pid);
        // Exactly one match is used as is. Zero matches fail with xmlFileNotFound; several fail
        // with xmlFileNotResolved unless a non-v3 parent finds the one from short vendor "dc".
        if (deviceInfoObjects.length != 1)
        {
          try {
            log.trace("Number of info files:" + deviceInfoObjects.length + ", pid=" + pid.encodeToString() + ", device:" + 
              getParentAsDevice().getName());
          }
          catch (IOException e) {
            e.printStackTrace();
          }
          if (deviceInfoObjects.length == 0)
            throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotFound);
          if (!getParent().getType().is(BBcpLonworksDevice.TYPE)) {
            for (int i = 0; i < deviceInfoObjects.length; i++) {
              if (deviceInfoObjects[i].getShortVendor().equals("dc"))
              {
                log.trace("Found matching v2 object");
                devInfo = deviceInfoObjects[i];
                break;
              }
            }
          }

          if (devInfo == null)
            throw new BcpLonException(BBcpEnumLonErrorCode.xmlFileNotResolved); 
        }
        else
        {
          devInfo = deviceInfoObjects[0];
        }
      } else {
        devInfo = LonDeviceInfoDecoder.make(getShortVendor(), getModel(), pid).decode();
      }
      // The description's program id wins over the device's own, so the device and the template
      // read below agree on it.
      if (!devInfo.getProgramId().equals(getParentAsLonDevice().getDeviceData().getProgramId())) {
        getParentAsLonDevice().getDeviceData().setProgramId(devInfo.getProgramId());
      }

      // Shows or hides the point actions before the rest of setup, so this happens even if
      // template loading below fails.
      showCreatePoints(devInfo.isCreatePoints());
      setVendor(devInfo.getVendor());
      setShortVendor(devInfo.getShortVendor());
      setModel(devInfo.getModel());
      setTemplateIndex(devInfo.getTemplateIndex());
      // A new cache is created after the template index is updated, so the template loaded below
      // uses the new index and description.
      deviceTemplateStore = new DeviceTemplateStore();
      // Non-v3 parents only get their old graphics files carried over and are marked initialized;
      // they have no storage, schedules or template.
      if (!getParent().getType().is(BBcpLonworksDevice.TYPE))
      {
        upgradeV2GfxDevice();
        setInitialized(true);
      }
      else {
        try {
          LonDeviceTemplate template = getDeviceTemplate();

          // The storage is seeded from the template's read-only and read-write CP byte arrays and
          // its CP select map, NV list and NCI list.
          CpDataMap deviceCps = new CpDataMap(template.getRdcpArrayByte(), template.getRwcpArrayByte(), template.getRwcpSelectMap());

          NvDataMap deviceNvs = new NvDataMap(template.getNvs());

          NciDataMap deviceNcis = new NciDataMap(template.getNcis());

          // Initialized is set before the store and template are applied. Any exception after this
          // point clears it again and is rethrown as invalidXML, including a BcpLonException from
          // the template.
          setInitialized(true);
          setBuilt(  false);
          getStore().initialize(deviceCps, deviceNvs, deviceNcis);
          BBcpLonScheduleDeviceExt schedules = ((BBcpLonworksDevice)getParentAsLonDevice()).getSchedules();
          BScheduleParams params = schedules.getDeviceParameters();
          params.copyFrom(devInfo.getScheduleParams());
          // A file index of -1 leaves the schedules slot's flags as they are; any other value
          // clears bit 0x4 on that slot of the parent.
          if (params.getFileIndex() != -1)
          {
            Slot scheduleSlot = getParentAsLonDevice().getSlot(schedules.getName());

            getParentAsLonDevice().setFlags(scheduleSlot, 0xFFFFFFFB & getParentAsLonDevice().getFlags(scheduleSlot));
          }
          // For descriptions marked no-proxy, bit 0x4 is set on the create, update and verify
          // point slots of both the parent and this component.
          if (devInfo.isNoProxy())
          {
            Slot createSlot = getParentAsLonDevice().getSlot("createPoints");
      
            getParentAsLonDevice().setFlags(createSlot, 0x4 | getParentAsLonDevice().getFlags(createSlot));
            Slot updateSlot = getParentAsLonDevice().getSlot("updatePoints");
            
            getParentAsLonDevice().setFlags(updateSlot, 0x4 | getParentAsLonDevice().getFlags(updateSlot));
            Slot verifySlot = getParentAsLonDevice().getSlot("verifyPoints");
            
            getParentAsLonDevice().setFlags(verifySlot, 0x4 | getParentAsLonDevice().getFlags(verifySlot));

            Slot supportCreateSlot = getSlot("createPoints");
            setFlags(supportCreateSlot, 0x4 | getFlags(supportCreateSlot));
            Slot supportUpdateSlot = getSlot("updatePoints");

            setFlags(supportUpdateSlot, 0x4 | getFlags(supportUpdateSlot));
            Slot supportVerifySlot = getSlot("verifyPoints");
          
            setFlags(supportVerifySlot, 0x4 | getFlags(supportVerifySlot));
          }
          // With allowTrim, the AutoBuildNvs setting chooses between two templateToDevice calls
          // that differ in the third and last boolean arguments; without allowTrim, trimming is
          // disabled on the manager before the template is applied.
          if (applyTemplate)
          {
            if (devInfo.isAllowTrim()) {
              if (BBcpService.getLonworksSettingsInstance().getAutoBuildNvs())
              {
                getDeviceTemplateManager().templateToDevice(template, devInfo, false, true, true, true, null, false);
              }
              else
              {
                getDeviceTemplateManager().templateToDevice(template, devInfo, true, true, true, true, null, true);
              }
            }
            else
            {
              getDeviceTemplateManager().setAllowTrim(false);

              getDeviceTemplateManager().templateToDevice(template, devInfo, true, true, true, true, null, false);
            }
            // Applying the template adds components, so the cached component lookup is cleared for
            // later searches.
            getComponents().reset();
          }
        }
        catch (Exception e)
        {
          // Any failure in this block resets the initialized flag and becomes invalidXML, whatever
          // its original type.
          if (log.isTraceOn())
            e.printStackTrace();
          setInitialized(false);
          throw new BcpLonException(BBcpEnumLonErrorCode.invalidXML);
        }

        // Runs only for v3 parents after a successful setup: freshly seeded storage is not yet in
        // step with the device.
        setDataSync(false);
      }
    }

    /**
     * Flags are computed from each slot's default flags, not its current ones, so only bit 0x4
     * differs from the defaults afterwards.
     */
    private final void showCreatePoints(boolean showCreatePoints)
    {
      Slot devSlot = BBcpLonworksDevice.createPoints ;
      Slot supportSlot = createPoints;
      Slot supportVSlot = verifyPoints;
      Slot supportUSlot = updatePoints;
      if (showCreatePoints) {
        getParentAsDevice().setFlags(devSlot, devSlot.getDefaultFlags() & 0xFFFFFFFB);
        setFlags(supportSlot, supportSlot.getDefaultFlags() & 0xFFFFFFFB);
        setFlags(supportVSlot, supportVSlot.getDefaultFlags() & 0xFFFFFFFB);
        setFlags(supportUSlot, supportUSlot.getDefaultFlags() & 0xFFFFFFFB); } else {
        getParentAsDevice().setFlags(devSlot, devSlot.getDefaultFlags() | 0x4);
        setFlags(supportSlot, supportSlot.getDefaultFlags() | 0x4);
        setFlags(supportVSlot, supportVSlot.getDefaultFlags() | 0x4);
        setFlags(supportUSlot, supportUSlot.getDefaultFlags() | 0x4);
      }
    }

    /**
     * Returns the existing NV or NCI of that name, or creates it from the template when absent.
     */
    public BINetworkVariable getNvNci(String name) throws BcpLonException, BcpException
    {
      BINetworkVariable nv = getComponents().findNvNci(name);
      if (nv == null) {
        nv = createNvNciComponent(name);
      }
      return nv;
    }

    /**
     * Same lookup as getNvNci, but the created component is cast to BNetworkVariable.
     */
    public BNetworkVariable getNetworkVariable(String name) throws BcpLonException, BcpException
    {
      BNetworkVariable nv = getComponents().findNv(name);
      if (nv == null) {
        nv = (BNetworkVariable)createNvNciComponent(name);
      }
      return nv;
    }

    /**
     * Looks the variable up by index on the device itself; when absent, it is created through the
     * parameters object held by the parent rather than through this instance directly.
     */
    public BINetworkVariable getNetworkVariable(int  nvIndex) throws BcpLonException, BcpException
    {
      BLonDevice device = getParentAsLonDevice();
      BINetworkVariable nv = Components.findNvNci(device, nvIndex, true);
      if (nv == null) {
        nv = ((BBcpLonworksDevice)device).getBcpParameters().createNvNciComponent(nvIndex);
      }
      return nv;
    }

    /**
     * Each creation clears the component cache and refreshes the parent's NV list, so a following
     * find call sees the new component.
     */
    public BINetworkVariable createNvNciComponent(String name)
      throws BcpLonException, BcpException
    {
      BLonDevice device = getParentAsLonDevice();
      log.trace("createNvComponent for device:" + device.getName() + ", name:" + name);
      LonDeviceTemplate template = getDeviceTemplate();
      BINetworkVariable networkVar = getDeviceTemplateManager().createNvNciComponent(template, getDeviceInfo(), name);

      getComponents().reset();
      ((BBcpLonworksDevice)getParentAsLonDevice()).refreshNvList();
      return networkVar;
    }

    public BINetworkVariable createNvNciComponent(int nvIndex) throws BcpLonException, BcpException
    {
      BLonDevice device = getParentAsLonDevice();
      log.trace("createNvComponent for device:" + device.getName() + ", index:" + nvIndex);
      LonDeviceTemplate template = getDeviceTemplate();
      BINetworkVariable networkVar = getDeviceTemplateManager().createNvNciComponent(template, getDeviceInfo(), nvIndex);

      getComponents().reset();
      ((BBcpLonworksDevice)getParentAsLonDevice()).refreshNvList();
      return networkVar;
    }

    /**
     * Sets up the description cache, maps and an empty component cache; the template cache is
     * created later, by deviceStarted or executeInitialize.
     */
    public BBcpSupportLonworksDevice()
    {
      initFields();
    }

    private DeviceInfoStore deviceInfoStore;
    /**
     * Time of the last successful ping, in milliseconds; it starts at 0, so the first
     * verifyOnlineDevice call on a reachable device pings.
     */
    private long lastPingTime;
    private HashMap v2ExtensionMap;
    /**
     * Caches opened LON files by file number as Integer keys; cleared by clearFiles and when an
     * open of a file other than 1 or 2 fails.
     */
    private HashMap fileMap;
    /**
     * Set once initializeLonFile has opened file 1; clearFiles resets it.
     */
    private boolean lonFileInitialized;
    /**
     * Caches the decoded device description; the timer and lazy decode work the same way as in
     * DeviceTemplateStore.
     */
    class DeviceInfoStore implements DelayedStore.IDelayedStore
    {
      private LonDeviceInfo deviceInfo;
      private DelayedStore delayedStore;

      public void closeStore()
      {
        deviceInfo = null;
      }

      /**
       * The arguments are used only when nothing is cached; once decoded, the same description is
       * returned for any arguments until closeStore.
       */
      public LonDeviceInfo get(String shortVendor, String model, BProgramId pid) throws BcpLonException
      {
        delayedStore.restartTimer();
        if (deviceInfo == null)
          deviceInfo = LonDeviceInfoDecoder.make(shortVendor, model, pid).decode();
        return deviceInfo;
      }

      private final void initFields()
      {
        deviceInfo = null;

        delayedStore = new DelayedStore(this, 60000L);
      }

      DeviceInfoStore()
      {
        initFields();
      }
    }

    /**
     * Moves each of this device's files from the station's extensions folder into the device's own
     * folder under Bcp, then deletes the source; v3 parents and stations without that folder are
     * left untouched.
     */
    private final void upgradeV2GfxDevice()
      throws BcpException
    {
      if (getParent().getType().is(BBcpLonworksDevice.TYPE)) {
        return;
      }
      log.trace("Upgrading gfx files");
      File extDir = new File(Sys.getStationHome(), "extensions");
      if (!extDir.exists())
        return;
      log.trace("v2 folder exists");
      try
      {
        String compName = getParentAsDevice().getHandle().toString();
        File[] files = extDir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
          File file = files[i];
          String fname = file.getName();
          // Only names starting with this device's handle and a dash count; names containing the
          // scheduler marker are skipped and stay in place.
          if ((!fname.startsWith(compName + '-')) || 
            (fname.indexOf("Distech Scheduler") != -1))
            continue;
          String defTemplateFilename = ""; String targetName = "";
          if (fname.indexOf("InternalPoints") == -1) {
            defTemplateFilename = TextUtil.replace(fname, ".bxt", "");
            // Keeps the text after the second dash: for handle "12", "12-3-Main.bxt" gives "Main".
            // Without a second dash the search yields -1 and the whole name is kept, so
            // "12-Main.bxt" gives "12-Main".
            targetName = defTemplateFilename.substring(defTemplateFilename.indexOf('-', defTemplateFilename.indexOf('-') + 1) + 1);
          }
          else {
            targetName = "InternalPoints";
          }
          // A null result means the target already exists, so the copy is skipped; the source file
          // is deleted in both cases.
          File defFile = getCreatedDeviceFile(targetName, false);
          if (defFile != null)
            BcpFileUtil.copyFile(file, defFile);
          else
            log.trace("File exists, not copying:" + fname);
          file.delete();
        }
      }
      catch (BcpException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw e;
      }
      catch (Exception e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw new BcpException(BBcpEnumErrorCode.fileError);
      }
    }

    /**
     * Copies extension files named "1-1001-<name>.bxt" into Bcp/system/dbfiles as "<name>", never
     * overwriting an existing target and leaving the sources in place.
     */
    private final void upgradeV2GfxDatabase()
      throws BcpException
    {
      log.trace("Upgrading database gfx files");
      File extDir = new File(Sys.getStationHome(), "extensions");
      if (!extDir.exists())
        return;
      log.trace("v2 folder exists");
      try
      {
        File[] files = extDir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
          File file = files[i];
          String fname = file.getName();
          if (!fname.startsWith("1-1001-")) {
            continue;
          }
          String defTemplateFilename = "";
          defTemplateFilename = TextUtil.replace(fname, "1-1001-", "");
          defTemplateFilename = TextUtil.replace(defTemplateFilename, ".bxt", "");
          File defFile = getCreatedDatabaseFile(defTemplateFilename, false);
          if (defFile != null)
            BcpFileUtil.copyFile(file, defFile);
          else
            log.trace("File exists, not copying:" + fname);
        }
      }
      catch (BcpException e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw e;
      }
      catch (Exception e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        throw new BcpException(BBcpEnumErrorCode.fileError);
      }
    }

    /**
     * Creates each missing directory level of Bcp/system/dbfiles under the station home one at a
     * time; returns null when the file exists and override is false.
     */
    private final File getCreatedDatabaseFile(String fileName, boolean override)
    {
      File dir = new File(Sys.getStationHome(), "Bcp");
      if (!dir.exists()) {
        dir.mkdir();
      }
      dir = new File(dir, "system");
      if (!dir.exists()) {
        dir.mkdir();
      }
      dir = new File(dir, "dbfiles");
      if (!dir.exists()) {
        dir.mkdir();
      }
      File file = new File(dir, fileName);
      if ((!override) && (file.exists())) {
        return null;
      }
      return file;
    }

    /**
     * Same rule as getCreatedDatabaseFile, but the folder is named after the parent's handle.
     */
    private final File getCreatedDeviceFile(String fileName, boolean override)
    {
      File dir = new File(Sys.getStationHome(), "Bcp");
      if (!dir.exists()) {
        dir.mkdir();
      }
      dir = new File(dir, getParentAsDevice().getHandle().toString());
      if (!dir.exists()) {
        dir.mkdir();
      }
      File file = new File(dir, fileName);
      if ((!override) && (file.exists())) {
        return null;
      }
      return file;
    }

    /**
     * Always overwrites the file, and closes the stream even when the write fails.
     */
    public void writeDeviceFile(String fileName, byte[] data)
      throws Exception
    {
      File file = getCreatedDeviceFile(fileName, true);
      FileOutputStream fout = new FileOutputStream(file);
      try
      {
        fout.write(data);
      }
      finally
      {
        fout.close();
      }
    }

    /**
     * Loads the stored CP and NCI values into the components; any failure marks the data unsynced
     * instead of being thrown.
     */
    public void updateDeviceCpsNcisFromStore()
    {
      try
      {
        updatePresentCpsNcis();
      }
      catch (Exception e)
      {
        if (log.isTraceOn())
          e.printStackTrace();
        setDataSync(false);
      }
    }

    private final void updatePresentCpsNcis()
      throws BcpLonException, BcpException
    {
      log.trace("Update Present Cps and Ncis Components");
      BLonDevice device = getParentAsLonDevice();
      // Each CP's const flag, offset and length locate its bytes in the CP data map, which are
      // loaded into the component through fromNetBytes.
      BConfigParameter[] cps = Components.getCps(device, true);
      storeLog.trace("CPs:" + cps.length);
      for (int i = 0; i < cps.length; i++) {
        BConfigParameter cp = cps[i];
        BConfigProps props = cp.getConfigProps();
        boolean constFlag = props.getModifyFlag().isConst();
        int offSet = props.getOffset();
        int length = props.getLength();
        byte[] rawData = getStore().getCpDataMap().retrieveCpData(constFlag, offSet, length);

        storeLog.trace("Updating from store:" + cp.getName() + ", offset:" + offSet + ", lenght:" + length + ", data:" + new ByteArray(rawData).toString());
        cp.fromNetBytes(rawData);
      }

      // NCI components are matched to stored NCI data by NV index.
      BNetworkConfig[] ncis = Components.getNcis(device, false);
      int nvi = 0;
      for (int i = 0; i < ncis.length; i++) {
        nvi = ncis[i].getNvIndex();
        storeLog.trace("nci: " + nvi);
        NciDataDynamic dyn = getStore().getNciDataMap().retrieveNciData(nvi);

        storeLog.trace("get store" + new ByteArray(dyn.getRawValue()).toString() + ", " + dyn.getSelector() + ", " + dyn.getNvIndex());
        ncis[i].fromNetBytes(dyn.getRawValue());
      }
    }

    /**
     * Writes the type, selector and byte length of each present NV back into its stored entry.
     * Needs an initialized device; notInitialized and other BcpLonException errors become runtime
     * exceptions, while BcpException passes through.
     */
    public void updateStoreFromPresentNvs() throws BcpLonException, BcpException
    {
      log.trace("executeStoreNvData for device:" + getParentAsDevice().getName());
      BDeviceStorage st = getStore();
      try
      {
        checkInitialized(false);
        BNetworkVariable[] nvs = Components.getNvs(getParentAsLonDevice(), true);
        for (int i = 0; i < nvs.length; i++)
        {
          // Null entries in the NV list are skipped.
          if (nvs[i] == null)
            continue;
          BNetworkVariable nv = nvs[i];
          NvDataDynamic dyn = st.getNvDataMap().retrieveNvData(nv.getNvIndex());
          dyn.setDrfType(DrfType.decodeFromCompressedType(BcpNetworkVariable.getBcpProps(nv).getNvType(), nv.getNvProps().getSnvtType()));

          deviceLog.trace("Nv :" + nv.getName() + ", typeIndex=" + dyn.getDrfType().getTypeIndex() + ", typeScope=" + dyn.getDrfType().getTypeScope());
          dyn.setSelector(nv.getNvConfigData().getSelector());
          dyn.setLength(nv.getByteLength());
          st.getNvDataMap().storeNvData(dyn);
        }
      }
      catch (BcpLonException e) {
        e.printStackTrace();
        throw new BajaRuntimeException("BcpException: " + e.getErorCode().getTag()); }
    }

    /**
     * Walks a LON data tree and sets or clears flag on every primitive leaf; nested data nodes are
     * entered recursively and keep their own flags. Clearing ANDs with flag ^ 0xFFFFFFFF, so
     * clearing 0x4 turns flags 0x5 into 0x1.
     */
    void setLonDataFlag(BLonData node, int flag, boolean set)
    {
      SlotCursor iterator = node.getProperties();
      while (iterator.nextObject())
      {
        BObject component = iterator.get();
        Type type = component.getType();
        if (type.is(BLonPrimitive.TYPE))
        {
          if (set)
            node.setFlags(iterator.property(), flag | node.getFlags(iterator.property()));
          else
            node.setFlags(iterator.property(), (flag ^ 0xFFFFFFFF) & node.getFlags(iterator.property()));
        }
        else if (type.is(BLonData.TYPE)) {
          setLonDataFlag((BLonData)component, flag, set);
        }
      }
    }

    /**
     * Reads every NCI index known to storage from the device; the method keeps none of the
     * returned values.
     */
    public void uploadNcis(boolean override) throws BcpLonException, BcpException
    {
      int[] ncis = getStore().getNciDataMap().retrievesIndexes();
      BLonDevice dev = getParentAsLonDevice();
      for (int i = 0; i < ncis.length; i++)
        BcpNetworkVariable.getNvNciValue(dev, ncis[i], override, true);
    }

    /**
     * Writes each stored NCI to the device in index order; the first unreadable entry stops the
     * loop, leaving earlier NCIs already written.
     */
    public void downloadNcis(boolean override) throws BcpLonException, BcpException
    {
      int[] ncis = getStore().getNciDataMap().retrievesIndexes();
      BLonDevice dev = getParentAsLonDevice();
      GetValueReturnArg value = null;
      for (int i = 0; i < ncis.length; i++) {
        value = getNciValueFromDatabase(ncis[i]);
        if (!value.resultCode.equals(BBcpEnumLonErrorCode.ok))
          throw new BcpLonException(value.resultCode);
        BcpNetworkVariable.setNvNciValueToDevice(dev, ncis[i], value.result.getBytes(), override);
      }
    }

    /**
     * Reads the whole read-only CP block from offset 0; the count is the length of the stored byte
     * array, and a non-ok result becomes a BcpLonException.
     */
    public void uploadRdCps()
      throws BcpLonException, BcpException
    {
      int offset = 0; int numOfValues = getStore().getCpDataMap().getReadCps().length;
      GetValueReturnArg resultInfo = BBcpConfigParameter.getCpValueFromDevice((BLonDevice)getParentAsDevice(), offset, numOfValues, true, true);

      if (!resultInfo.resultCode.equals(BBcpEnumLonErrorCode.ok))
        throw new BcpLonException(resultInfo.resultCode);
    }

    /**
     * Like uploadRdCps, but for the read-write CP block.
     */
    public void uploadRwCps() throws BcpLonException, BcpException
    {
      int offset = 0; int numOfValues = getStore().getCpDataMap().getReadWriteCps().length;
      log.trace("uploadRwCps n=" + numOfValues);
      GetValueReturnArg resultInfo = BBcpConfigParameter.getCpValueFromDevice((BLonDevice)getParentAsDevice(), offset, numOfValues, false, true);

      if (!resultInfo.resultCode.equals(BBcpEnumLonErrorCode.ok))
        throw new BcpLonException(resultInfo.resultCode);
    }

    /**
     * Sends the entire stored read-write CP block, from offset 0, to the device in one call.
     */
    public void downloadRwCps() throws BcpLonException, BcpException
    {
      int offset = 0;
      byte[] values = getStore().getCpDataMap().getReadWriteCps();
      BBcpConfigParameter.setCpValueBytesToDevice(getParentAsLonDevice(), offset, values);
    }

    /**
     * Pulls device data into storage and then into the components. Sync is set before
     * updateDeviceCpsNcisFromStore, which may clear it again on failure.
     */
    public void syncUpload() throws BcpLonException, BcpException
    {
      log.trace("syncUpload");
      if (!BcpLonworksUtil.isDeviceReachable(getParentAsLonDevice(), true)) {
        throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
  
      uploadRwCps();
      uploadRdCps();
      uploadNcis(false);
      setDataSync(true);
      updateDeviceCpsNcisFromStore();
    }

    /**
     * Pushes stored read-write CPs and NCIs to the device, then reads the read-only CPs back so
     * storage matches the device; components are not refreshed from storage here.
     */
    public void syncDownload() throws BcpLonException, BcpException
    {
      log.trace("syncDownload");
      if (!BcpLonworksUtil.isDeviceReachable(getParentAsLonDevice(), true)) {
        throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
      downloadRwCps();
      downloadNcis(false);
      uploadRdCps();
      setDataSync(true);
    }

    /**
     * Never throws for storage problems: any failure gives a null result with storageError.
     */
    public GetValueReturnArg getNciValueFromDatabase(int nviIndex) throws BcpLonException
    {
      log.trace("getNciValueFromDatabase index:" + nviIndex);
      GetValueReturnArg info = new GetValueReturnArg();
      try
      {
        info.result = new ByteArray(getStore().getNciDataMap().retrieveNciData(nviIndex).getRawValue());
        info.resultCode = BBcpEnumLonErrorCode.ok;
      }
      catch (Exception e) {
        if (log.isTraceOn()) {
          e.printStackTrace();
        }
        info.result = null;
        info.resultCode = BBcpEnumLonErrorCode.storageError;
      }
      return info;
    }

    public void setNciValueToDatabase(int nviIndex, byte[] value) throws BcpLonException, BcpException
    {
      log.trace("setNciValueToDatabase index:" + nviIndex);
      NciDataDynamic nci = getStore().getNciDataMap().retrieveNciData(nviIndex);

      // The new value must keep the stored length: for a stored 4-byte NCI, a 2-byte value fails
      // with badArgument and nothing changes.
      if (value.length != nci.getRawValue().length) {
        throw new BcpLonException(BBcpEnumLonErrorCode.badArgument);
      }
      nci.setRawValue(value);
    }

    /**
     * Requests wait for the device's response; other messages go out unacknowledged and null is
     * returned. Every failure becomes networkError.
     */
    public static LonMessage sendExplicitMsg(LonMessage msg, BLonDevice device)
      throws BcpLonException
    {
      try
      {
        LonMessage response = null;
        if (msg.isRequest())
        {
          log.trace("Sending ack message request to " + device.getName());
          response = device.lonComm().sendRequest(device.getNeuronIdAddress(), msg);

          log.trace("Received a response message");
        }
        else {
          log.trace("Sending unacked message request to " + device.getName());
          device.lonComm().sendUnacknowledged(device.getNeuronIdAddress(), msg);

          log.trace("Unacked message sent");
        }
        return response;
      }
      catch (FailedResponseException e) {
        if (log.isTraceOn())
          e.printStackTrace();
        log.trace("Failed to receive explicit message response from device: " + device.getName() + " error msg=" + e.getMessage());
        throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
      catch (LonException e) {
        if (log.isTraceOn())
          e.printStackTrace();
        log.trace("Lon exception when sending explicit message to: [" + device.getName() + "], error msg=" + e.getMessage());
        throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
      catch (Exception e) {
        if (log.isTraceOn())
          e.printStackTrace();
        log.trace("Exception when sending explicit message to: [" + device.getName() + "], error msg=" + e.getMessage());
        throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
    }

    /**
     * jobHandle stays empty when no job handle is handed back; isReported is true only when a job
     * was postponed on the device.
     */
    public static class NvTypeReturnArg
    {
      public String jobHandle;
      public boolean isReported;
   }

    /**
     * When the maker returns no second job, the first is submitted to the job service and its
     * handle returned. Otherwise the first job runs in the calling thread, and the second is kept
     * on the device only if postponing offline changes is enabled.
     */
    public NvTypeReturnArg changeNvType(int[] nvIndex, int[] typeScope, int[] typeIndex, BProgramId[] typeProgramId, BBcpTypeComponent[] typeComp)
      throws BcpLonException, BcpException
    {
      BLonDevice device = getParentAsLonDevice();
      NvTypeReturnArg retVal = new NvTypeReturnArg();
      BBcpLonChangeNvTypeJob[] jobs = BBcpLonChangeNvTypeJob.make(device, nvIndex, typeScope, typeIndex, typeProgramId, typeComp);
      BJobService jobService = BJobService.getService();
      retVal.isReported = false;
      retVal.jobHandle = "";
      if (jobs[1] == null)
      {
        jobService.submit(jobs[0], null);
        retVal.jobHandle = jobs[0].getHandle().toString();
      }
      else {
        jobs[0].run();
        if (BBcpService.getLonworksSettingsInstance().getPostponeOfflineNvChangeTypes())
        {
          if (nvIndex.length == 1) {
            // drop an earlier postponed job for the same single nv
            BBcpLonChangeNvTypeJob[] existingJobs = 
              (BBcpLonChangeNvTypeJob[])device.getChildren(BBcpLonChangeNvTypeJob.class);
            for (int i = 0; i < existingJobs.length; i++) {
              BBcpLonChangeNvTypeJob job = existingJobs[i];
              BNvChangeParameters[] params = 
                (BNvChangeParameters[])job.getChildren(BNvChangeParameters.class);
              // Only earlier jobs holding exactly one change for the same NV index are replaced;
              // jobs covering several NVs stay.
              if ((params.length == 1) && 
                (Integer.parseInt(params[0].getParam().getNvIndex()) == nvIndex[0])) {
                device.remove(existingJobs[i]);
              }
            }
          }

          device.add(BcpDatabaseUtil.uniqueChildName(device, "BcpLonChangeNvType"), jobs[1]);
          retVal.jobHandle = jobs[1].getHandle().toString();
          retVal.isReported = true;
        }
      }
      return retVal;
    }

    /**
     * Compares each changeable NV's current type with the type in its type CP, reports and queues
     * every difference, and applies them in one job, either submitted or run in the calling
     * thread. A job is built even when no NV differs.
     */
    public void syncNvLonData(boolean isJob, StringBuffer nvs) throws BcpException, BcpLonException
    {
      deviceLog.trace("syncNvLonData");
      BLonDevice dev = getParentAsLonDevice();
      HashMap nvTypeCpFinder = getNvTypeCps(dev);
      Array nvArray = new Array();
      BcpLonworksUtil.findChangeableNvs(dev, nvArray);
      Vector chParamVector = new Vector();
      ListIterator iter = nvArray.iterator();
      // Sized for every changeable NV but filled only for changed ones, so trailing entries stay
      // 0.
      int[] nvIndex = new int[nvArray.size()];int count = 0;
      
      StringBuffer linksToRemove = new StringBuffer();
      while (iter.hasNext())
      {
        BNetworkVariable nv = (BNetworkVariable)iter.next();
        // The type CP is looked up by the nv index as a string, as getNvTypeCps keys it.
        BConfigParameter cp = (BConfigParameter)nvTypeCpFinder.get(String.valueOf(nv.getNvIndex()));

        // Every NV returned by findChangeableNvs needs an entry in nvTypeCps; the CP's offset goes
        // into the type component.
        BBcpTypeComponent typeComp = new BBcpTypeComponent(true, cp.getConfigProps().getOffset());
        int index = nv.getNvIndex();
        int typeScope = ((BLonFloat)cp.get("typeScope")).getInt();
        int typeIndex = ((BLonFloat)cp.get("typeIndex")).getInt();
        byte[] programId = new byte[8];
        for (int i = 0; i < programId.length; i++)
          programId[i] = (byte)((BLonFloat)cp.get("typeProgramID" + i)).getInt();
        BProgramId programIdBProgramId = BProgramId.make(programId);

        String compressedStr = DrfType.make(programIdBProgramId, typeScope, typeIndex).encodeToCompressedType(dev.getDeviceData().getProgramId());

        int compressedIndex = 0;
        // Only scope 0 types pass their type index to the decoder; other scopes pass 0.
        if (typeScope == 0)
          compressedIndex = typeIndex;
        DrfType newDrfType = DrfType.decodeFromCompressedType(compressedStr, compressedIndex);

        DrfType oldDrfType = DrfType.decodeFromCompressedType(((BBcpNvProps)nv.get("bcpProps")).getNvType(), nv.getSnvtType());

        if (!oldDrfType.equals(newDrfType))
        {
          deviceLog.trace("Changeable nv:" + nv.getName() + ", " + nv.getNvIndex() + ", " + cp.getConfigProps().getOffset() + ", Current(pid,scope,type):" + 
            oldDrfType.getTypePidStr() + ", " + oldDrfType.getTypeScope() + ", " + oldDrfType.getTypeIndex() + ", Next(pid,scope,type):" + newDrfType.getTypePidStr() + ", " + newDrfType.getTypeScope() + ", " + newDrfType.getTypeIndex() + ", Nv Type cp:" + 
            cp.getName());

          nvs.append(BcpServerParameters.lex.getText("devices.NvTypeChanged") + ':' + nv.getSlotPath() + ", From(pid-scope-type):" + oldDrfType.getTypePidStr() + '-' + oldDrfType.getTypeScope() + '-' + oldDrfType.getTypeIndex() + ", to:(pid-scope-type):" + newDrfType.getTypePidStr() + '-' + newDrfType.getTypeScope() + '-' + newDrfType.getTypeIndex() + '\n');

          BBcpLonChangeNvTypeJob.checkLinks(nv, index, true, nvs, linksToRemove);

          BBcpLonChangeNvTypeJob.checkProxyPoints(dev, nv, true, nvs, linksToRemove);

          BChangeNvTypeParameter typeParam = BBcpLonChangeNvTypeJob.makeNvTypeParam(newDrfType.getNvLonData(dev.getDeviceData().getProgramId()), index, "", typeScope, typeIndex);

          typeParam.setTypeProgramId(programIdBProgramId == null ? BProgramId.DEFAULT : programIdBProgramId);

          BNvChangeParameters param = new BNvChangeParameters();
          param.setTypeComponent(typeComp);
          param.setParam(typeParam);
          chParamVector.add(param);
          nvIndex[(count++)] = index;
        }
      }
      // Links collected by the link and proxy checks are removed in one bind call, and only when
      // the device is verified online.
      if ((linksToRemove.length() != 0) && (BcpLonworksUtil.verifyOnlineDevice(dev)))
      {
        dev.getLonNetwork().getLonNetmgmt().bindLinkEntry(BString.make(linksToRemove.toString()));
      }
      String[] typeScpts = BBcpLonChangeNvTypeJob.getTypeScpts(dev, nvIndex);
      BNvChangeParameters[] chParams = (BNvChangeParameters[])chParamVector.toArray(new BNvChangeParameters[0]);
      // Parameters and type SCPTs are paired by position, which matches because both follow the
      // order in which changes were found; a null SCPT becomes an empty string.
      for (int i = 0; i < chParams.length; i++)
        chParams[i].getParam().setNvTypeScpt(typeScpts[i] == null ? "" : typeScpts[i]);
      BBcpLonChangeNvTypeJob job = BBcpLonChangeNvTypeJob.make(dev, chParams);
      if (isJob)
      {
        job.submit(null);
        deviceLog.trace("syncNvLonData job started");
      }
      else {
        job.run();
        deviceLog.trace("syncNvLonData done");
      }
    }

    public HashMap getNvTypeCps(BLonDevice dev) throws BcpLonException, BcpException
    {
      deviceLog.trace("getNvTypeCps");
      LonDeviceTemplate template = getDeviceTemplate();
      CpData[] rdwCps = template.getRwCps();
      HashMap nvTypeCps = new HashMap();
      for (int i = 0; i < rdwCps.length; i++)
      {
        CpData data = rdwCps[i];
        // Keeps only read-write CPs of scope 0 and type index 254 that are attached to an nv. The
        // map is keyed by each nv index of the CP's select, so a CP shared by several nvs is found
        // from any of them. Only the first created component is stored.
        if ((data.getDrfType().getTypeScope() != 0) || 
          (data.getDrfType().getTypeIndex() != 254) || 
          (!data.getParentType().equals(BLonConfigScope.nv)))
          continue;
        deviceLog.trace("Nv type CP found:" + data.getName() + ", select=" + data.getSelect());

        BConfigParameter[] bcps = getDeviceTemplateManager().createCp(data, null);

        int[] nvs = ScptUtil.decomposeSelect(data.getSelect());
        // A later CP whose select names the same NV replaces the earlier entry under that key.
        for (int j = 0; j < nvs.length; j++)
          nvTypeCps.put(String.valueOf(nvs[j]), bcps[0]);
      }
      return nvTypeCps;
    }

    /**
     * Submits every postponed type-change job, oldest first: jobs created at t3, t1 and t2 go out
     * as t1, t2, t3, each removed from the device before it is submitted.
     */
    public void submitPendingJobs(BLonDevice dev)
    {
      BBcpLonChangeNvTypeJob[] jobs = (BBcpLonChangeNvTypeJob[])dev.getChildren(BBcpLonChangeNvTypeJob.class);
      if (jobs == null)
        return;
      for (int i = 0; i < jobs.length; i++)
      {
        BBcpLonChangeNvTypeJob job = getNextPendingJob(dev);
        dev.remove(job);
        job.submitReported(dev);
      }
    }

    private final BBcpLonChangeNvTypeJob getNextPendingJob(BLonDevice dev)
    {
      BBcpLonChangeNvTypeJob[] jobs = (BBcpLonChangeNvTypeJob[])dev.getChildren(BBcpLonChangeNvTypeJob.class);
      if (jobs == null)
        return null;
      BBcpLonChangeNvTypeJob nextJob = null;
      // A strict comparison keeps the first of several jobs with equal create times.
      for (int i = 0; i < jobs.length; i++)
        if ((nextJob == null) || (jobs[i].getCreateTime().compareTo(nextJob.getCreateTime()) < 0))
          nextJob = jobs[i];
      return nextJob;
    }

    private Components components;
    /**
     * Created on first use for the parent device; initFields sets it back to null.
     */
    public Components getComponents()
    {
      if (components == null)
      {
        components = new Components(getParentAsLonDevice());
      }
      return components;
    }

    public boolean isLonFileInitialized()
    {
      return lonFileInitialized;
    }

    public void setLonFileInitialized(boolean lonFileInitialized)
    {
      this.lonFileInitialized = lonFileInitialized;
    }

    /**
     * Non-public file accessors are used for modes 1 and 2, through reflection; without them, or
     * for other modes on non-v3 devices, getLonFileOpen is used, and v3 devices use the instance
     * cache for other modes.
     */
    public static LonFile getLonFile(BLonDevice dev, int mode)
      throws BcpLonException, BcpException
    {
      deviceLog.trace("getLonFile");
      BBcpSupportLonworksDevice devParams = getBcpLonworksDeviceParameters(dev);
      boolean isV3 = dev.getType().is(BBcpLonworksDevice.TYPE);
      if (isV3)
        devParams.initializeLonFile();
      if ((mode == 2) || (mode == 1)) {
        try
        {
          // the read-only / read-write file accessors are not public
          Class cls = BLonDevice.class;
          // Mode 2 maps to the read-only file accessor, mode 1 to the read-write one.
          Method m = cls.getDeclaredMethod((mode == 2) ? "getReadOnlyFile" : "getReadWriteFile", null);
          m.setAccessible(true);
          LonFile lonFile = (LonFile)m.invoke(dev, null);
          return lonFile;
        }
        catch (NoSuchMethodException e)
        {
          deviceLog.trace("Using fallback file open *********");
          return dev.getLonFileOpen(mode);
        }
        catch (Exception e)
        {
          if (deviceLog.isTraceOn()) {
            e.printStackTrace();
          }
          // Failures other than a missing method are reported as fileError.
          throw new BcpException(BBcpEnumErrorCode.fileError);
        }
      }
      return isV3 ? devParams.getLonFile(mode) : dev.getLonFileOpen(mode);
    }

    public LonFile getLonFile(int fpNumber)
      throws BcpLonException, BcpException
    {
      // A cached null looks the same as a missing entry, so a file that failed to open is tried
      // again on the next call.
      LonFile lonFile = (LonFile)fileMap.get(new Integer(fpNumber));
      if (lonFile == null)
      {
        try {
          lonFile = getParentAsLonDevice().getLonFileOpen(fpNumber);
        }
        catch (Exception e)
        {
        }
        // For files other than 1 and 2, a failed open clears this cache and the device's files and
        // tries once more; the result is cached even when null.
        if ((lonFile == null) && (fpNumber != 2) && (fpNumber != 1))
        {
          fileMap.clear();
          deviceLog.trace("getLonFile: clear FTP lon files");
          getParentAsLonDevice().clearFiles();
          try
          {
            lonFile = getParentAsLonDevice().getLonFileOpen(fpNumber);
          }
          catch (Exception e) {
          }
        }
        fileMap.put(new Integer(fpNumber), lonFile);
      }
      return lonFile;
    }

    /**
     * Forces the next initializeLonFile call to run again and empties the file cache.
     */
    public final void clearFiles()
    {
      lonFileInitialized = false;
      fileMap.clear();
    }

    /**
     * Runs until file 1 has once been opened: the parent's NV list is loaded for the open attempt
     * and cleared afterwards, and a failed attempt leaves the flag false. Each attempt ends with a
     * 100 ms pause.
     */
    public void initializeLonFile()
    {
      if (isLonFileInitialized()) {
        return;
      }
      BBcpLonworksDevice bcpDev = (BBcpLonworksDevice)getParentAsLonDevice();
      bcpDev.refreshNvList();
      boolean initialized = false;
      try
      {
        if (bcpDev.getLonFileOpen(1) != null)
          initialized = true;
      }
      catch (Exception e)
      {
      }
      bcpDev.clearNvList();
      if (initialized) {
        setLonFileInitialized(true);
      }
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
      }
    }

    public byte[] readLonFile(LonFile file, int offset, int len)
      throws LonException
    {
      return file.read(offset, len);
    }

    /**
     * Tries one unsegmented write first. Any failure, or the ftpForceRetry debug feature, rewrites
     * the whole buffer from offset in segments, using the segment size and retry count from the
     * LonWorks settings.
     */
    public void fptWriteRetries(LonFile file, byte[] buf, int offset)
      throws Exception
    {
      try
      {
        if (BcpDatabaseUtil.isDebugFeatureActive("ftpForceRetry")) {
          throw new Exception();
        }
        deviceLog.trace("Ftp write non segmented, start:" + offset + ", l:" + buf.length);
        writeLonFile(file, buf, offset);
      } catch (Exception e) {
        deviceLog.trace("Ftp write segmented, start:" + offset + ", l:" + buf.length);
        ftpWriteSegmented(file, buf, offset, BBcpService.getLonworksSettingsInstance().getFtpSegmentSize(), BBcpService.getLonworksSettingsInstance().getFtpRetries());

        deviceLog.trace("Ftp write segmented end");
      }
    }

    /**
     * Same strategy as fptWriteRetries, but for reads; the segmented read starts again from offset
     * for the full length.
     */
    public byte[] fptReadRetries(LonFile file, int offset, int len)
      throws Exception
    {
      byte[] result = null;
      try {
        if (BcpDatabaseUtil.isDebugFeatureActive("ftpForceRetry")) {
          throw new Exception();
        }
        deviceLog.trace("Ftp read non segmented, start:" + offset + ", l:" + len);
        result = readLonFile(file, offset, len);
      } catch (Exception e) {
        deviceLog.trace("Ftp read segmented, start:" + offset + ", l:" + len);
        result = ftpReadSegmented(file, offset, len, BBcpService.getLonworksSettingsInstance().getFtpSegmentSize(), BBcpService.getLonworksSettingsInstance().getFtpRetries());

        deviceLog.trace("Ftp read segmented end");
      }
      return result;
    }

    /**
     * Writes buf in segments of at most segSize bytes, each tried up to trials times before its
     * last error is thrown. For 250 bytes at offset 0 and segSize 100, segments go to offsets 0,
     * 100 and 200 with lengths 100, 100 and 50. trials must be at least 1 for any segment to be
     * written.
     */
    public void ftpWriteSegmented(LonFile file, byte[] buf, int offset, int segSize, int trials)
      throws Exception
    {
      int start = offset;
      int bytesWritten = 0;
      int bytesToWrite = buf.length;
      while (bytesWritten < bytesToWrite)
      {
        int l = bytesToWrite - bytesWritten;
        if (l > segSize)
          l = segSize;
        byte[] segItem = new byte[l];
        System.arraycopy(buf, bytesWritten, segItem, 0, l);
        for (int i = 0; i < trials; i++) {
          try
          {
            deviceLog.trace("Segment, start:" + start + ", l:" + segItem.length + " nsent:" + bytesWritten);
            writeLonFile(file, segItem, start);
            break;
          } catch (Exception e) {
            if (i == trials - 1) {
              throw e;
            }
          }
        }
        bytesWritten += l;
        start += l;
      }
    }

    /**
     * Mirrors ftpWriteSegmented for reads, filling a new array of len bytes. A segment shorter
     * than requested makes arraycopy throw, which counts as a failed trial.
     */
    public byte[] ftpReadSegmented(LonFile file, int offset, int len, int segSize, int trials) throws Exception
    {
      int start = offset;
      int bytesRead = 0;
      int bytesToRead = len;
      byte[] retVal = new byte[len];
      while (bytesRead < bytesToRead)
      {
        int l = bytesToRead - bytesRead;
        if (l > segSize)
          l = segSize;
        for (int i = 0; i < trials; i++) {
          try
          {
            deviceLog.trace("Segment, start:" + start + ", l:" + l + ", received:" + bytesRead);
            byte[] segData = readLonFile(file, start, l);
            System.arraycopy(segData, 0, retVal, bytesRead, l);
            break;
          } catch (Exception e) {
            if (i == trials - 1) {
              throw e;
            }
          }
        }
        bytesRead += l;
        start += l;
      }
      return retVal;
    }

    public void writeLonFile(LonFile file, byte[] buf, int offset) throws LonException
    {
      file.write(buf, offset);
    }

    protected String getProxyFileName()
    {
      return "InternalPoints";
    }

    public HashMap getV2ExtensionMap()
    {
      return v2ExtensionMap;
    }

    /**
     * Reports online only when the parent's status is reachable. A ping younger than
     * maxValidityPeriod ms is trusted: with the last ping at 10000, a window of 5000 and the time
     * 14000, no ping is sent; at 16000 the device is pinged again. Any exception yields false.
     */
    public boolean verifyOnlineDevice(int maxValidityPeriod)
    {
      try
      {
        if (!BcpLonworksUtil.isReachableStatus(getParentAsDevice().getStatus())) {
          return false;
        }
        if (System.currentTimeMillis() <= lastPingTime + maxValidityPeriod) {
          return true;
        }
        getParentAsDevice().doPing();
        // The time is recorded only after doPing returns, so a ping that throws leaves the old
        // time.
        lastPingTime = System.currentTimeMillis();
        return BcpLonworksUtil.isReachableStatus(getParentAsDevice().getStatus());
      } catch (Exception e) {
      }
      return false;
    }

    /**
     * Applies the description's wiresheet layout when it has one, sets flag 0x20000000 on the slot
     * of each NV listed as generated, creating missing ones first, and only then marks the device
     * built.
     */
    public void buildSuccess()
      throws Exception
    {
      HashMap sheetLayout = getDeviceInfo().getWiresheetLayout();
      if (sheetLayout.size() > 0) {
        BcpWiresheetLayout.SetLonWiresheetLayout((BBcpLonworksDevice)getParentAsLonDevice(), sheetLayout);
      }
      int[] genNvInd = getDeviceInfo().getGenNvIndex();
      if (genNvInd != null)
        for (int i = 0; i < genNvInd.length; i++) {
          int nvIndex = genNvInd[i];
          BINetworkVariable iNv = Components.findNvNci(getParentAsLonDevice(), nvIndex, true);
          if (iNv == null) {
            iNv = ((BBcpLonworksDevice)getParent()).getBcpParameters().createNvNciComponent(nvIndex);
          }
          BNetworkVariable nv = (BNetworkVariable)iNv;
          BComponent parent = (BComponent)nv.getParent();
          parent.setFlags(nv.getPropertyInParent(), 0x20000000 | parent.getFlags(nv.getPropertyInParent()));
        }
      setBuilt(true);
    }

    /**
     * Any exception from the base implementation is discarded, so callers never see a failure from
     * this step.
     */
    protected void verifyCopyDeviceDatabaseFiles() throws IOException
    {
      try
      {
        super.verifyCopyDeviceDatabaseFiles();
      }
      catch (Exception e)
      {
      }
    }

    /**
     * The template cache is not created here; it appears only when deviceStarted or
     * executeInitialize runs.
     */
    private final void initFields()
    {
      deviceInfoStore = new DeviceInfoStore();
      v2ExtensionMap = new HashMap();
      fileMap = new HashMap();
      components = null;
    }
}
