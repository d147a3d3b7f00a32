/*
 * Provides a LonWorks configuration parameter that keeps three copies of its bytes in step: the
 * file on the device, the per-device CP data map in the store, and the component's own data.
 * Instance actions and offset-based static helpers both read or write the device file, mirror the
 * bytes into the store, and update the matching components. Every device-file access happens while
 * holding the global FTP lock from BBcpSupportLonworksDevice. A write to an offline device, or a
 * write that fails, clears the support object's data-sync flag. Parameters marked device-specific
 * are polled by the BBcp poll service instead of the default subscription.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonPollService;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.selfdoc.SelfDocUtil;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.ext.BLonPollService;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.LonFile;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpConfigParameter
  extends BConfigParameter
  implements BIPollable
{
  /**
   * Holds the extra BBcpCpProps metadata; its deviceSpecific flag feeds isDeviceSpecific.
   */
  public static final Property bcpCpProps;

  static
  {
    bcpCpProps = newProperty(0, new BBcpCpProps(), null);
  }

  public BBcpCpProps getBcpCpProps()
  {
    return (BBcpCpProps)get(bcpCpProps);
  }

  public void setBcpCpProps(BBcpCpProps props)
  {
    set(bcpCpProps, props, null); } 
  public Type getType() { return TYPE; }

  public static final Type TYPE;
  static Class cachedClass;

  static
  {
    Class c = cachedClass;
    if (c == null) {
      // resolved through the array type name, then reduced to its component type
      c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;", false);
      cachedClass = c;
    }
    TYPE = Sys.loadType(c);
  }

  private static final Log log =  Log.getLog("bcsv3.device");

  public BBcpConfigParameter() {
  }

  public BBcpConfigParameter(BLonData data, int offset, int length, BModifyFlags flags, BLonConfigScope scope, String select) {
    super(data, offset, length, flags, scope, select); }

  /**
   * Adds BCpContainer parents to whatever parents the base class allows.
   */
  public boolean isParentLegal(BComponent parent) {
    if (parent.getType().is(BCpContainer.TYPE)) {
      return true;
    }
    return super.isParentLegal(parent);
  }

  public boolean isNavChild()
  {
    return true;
  }

  /**
   * Stores the bytes in the CP data map before the device write, so a later failure leaves the
   * store holding the new value while the cleared sync flag marks the device as out of step.
   * BcpException and BcpLonException are wrapped in RuntimeException with their error tag, and
   * BajaRuntimeException is rethrown unchanged.
   */
  public void doForceWrite()
  {
    log.trace("doForceWrite");
    
    BBcpSupportLonworksDevice support = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(getDevice());

    // The lock covers file initialisation, the store update and the device write, so no other FTP
    // transfer can interleave.
    synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
      support.initializeLonFile();
      try { BDeviceStorage store = support.getStore();
        support.checkInitialized(false);
        // The map is keyed by the const modify flag and the offset; for example, offset 20 with
        // const false updates the writable area at 20.
        store.getCpDataMap().storeCpData(getConfigProps().getModifyFlag().isConst(), getConfigProps().getOffset(), getData().toNetBytes()); 
        // Pings the device before the base write.
        getDevice().doPing();
        super.doForceWrite();
        log.trace(new StringBuffer().append("Wrote:").append(new ByteArray(getData().toNetBytes()).toString()).toString());
      }
      catch (BcpException e)
      {
        if (log.isTraceOn()) {
          e.printStackTrace();
        }
        support.setDataSync(false);
        throw new RuntimeException(new StringBuffer().append("BcpException: ").append(e.getErorCode().getTag()).toString());
      }
      catch (BcpLonException e)
      {
        if (log.isTraceOn()) {
          e.printStackTrace();
        }
        support.setDataSync(false);
        throw new RuntimeException(new StringBuffer().append("BcpLonException: ").append(e.getErorCode().getTag()).toString());
      }
      catch (BajaRuntimeException e)
      {
        if (log.isTraceOn()) {
          e.printStackTrace();
        }
        support.setDataSync(false);
        throw e;
      }
    }
  }

  /**
   * Reads from the device first and then copies the resulting component bytes into the CP data
   * map, so the store reflects what was just read.
   */
  public void doForceRead()
  {
    log.trace("doForceRead");

    doForceReadFromDevice();

    BBcpSupportLonworksDevice support = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(getDevice());
    try {
      BDeviceStorage store = support.getStore();
      support.checkInitialized(false);
      store.getCpDataMap().storeCpData(getConfigProps().getModifyFlag().isConst(), getConfigProps().getOffset(), toNetBytes()); return;
    }
    catch (BcpLonException e)
    {
      if (log.isTraceOn()) {
        e.printStackTrace();
      }
      throw new BajaRuntimeException(new StringBuffer().append("BcpLonException: ").append(e.getErorCode().getTag()).toString());
    }
    catch (BcpException e)
    {
      if (log.isTraceOn()) {
        e.printStackTrace();
      }
      // BcpException is reported with the same "BcpLonException: " prefix as the catch above.
      throw new BajaRuntimeException(new StringBuffer().append("BcpLonException: ").append(e.getErorCode().getTag()).toString());
    }
  }

  /**
   * If the first read throws, the cached files on the device and on the support object are cleared
   * and the file is reinitialised before one more read; a second failure propagates to the caller.
   */
  public void doForceReadFromDevice()
  {
    log.trace("doForceReadFromDevice");
    
    BBcpSupportLonworksDevice support = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(getDevice());
    
    synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
      try {
        support.initializeLonFile();
        super.doForceRead();
      }
      catch (Exception e)
      {
        getDevice().clearFiles();
        log.trace("doForceRead: clear FTP lon files");
        support.clearFiles();
        support.initializeLonFile();

        super.doForceRead();
      }
    }
  }

  /**
   * Writes the store first when a V3 store is used, then the component, and then the device if it
   * is reachable; it returns ok when there is no device write.
   */
  public static BBcpEnumLonErrorCode setCpValue(BLonDevice device, int index, int flags, byte[] bytes)
    throws BcpException, BcpLonException
  {
    log.trace("setCpValue");

    BBcpEnumLonErrorCode result = BBcpEnumLonErrorCode.ok;

    // Reachability is taken once from the current status and is not checked again before the
    // write.
    boolean online = BcpLonworksUtil.isReachableStatus(device.getStatus());
    boolean v3Store = BBcpSupportLonworksDevice.useV3Store(device);
    BConfigParameter cp = Components.findCp(device, index, flags);

    // Without a V3 store the component is the only place to keep the bytes, so a missing component
    // is an internal error.
    if ((cp == null) && (!v3Store)) throw new BcpException(BBcpEnumErrorCode.internalError);

    BBcpSupportLonworksDevice support = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);

    if (v3Store) {
      support.getStore().getCpDataMap().storeCpData(isConstFromFlags(flags), index, bytes);
    }

    if (cp != null) cp.fromNetBytes(bytes);

    log.trace("Written to store");

    if (online)
    {
      // With a V3 store, the select string comes from the map for this offset; otherwise it comes
      // from the component only when its scope is object.
      String select = null;
      if (v3Store)
        select = support.getStore().getCpDataMap().getRwSelect(index);
      else {
        select = cp.getConfigProps().getScope().equals(BLonConfigScope.object) ? cp.getConfigProps().getSelect() : null;
      }

      result = writeCp(device, cp, index, flags, bytes, select);

      log.trace("Written to device");
    }

    // The sync flag is cleared when the device was not reachable or when the returned code has
    // ordinal 2.
    if ((!online) || (result.getOrdinal() == 2)) {
      support.setDataSync(false);
    }

    return result;
  }

  /**
   * Does nothing while a download is in progress. Otherwise it stores the bytes as non-const,
   * slices them into every component that lies in the range, and writes them to the device in one
   * transfer.
   */
  public static void setCpValueBatch(BLonDevice d, int index, byte[] bytes)
          throws BcpLonException, BcpException
  {
    if (!d.isDownLoadInProgress()) {
      log.trace(new StringBuffer().append("Batch write for offset: ").append(index).append(", lenght: ").append(bytes.length).toString());

      boolean online = BcpLonworksUtil.isReachableStatus(d.getStatus());
      boolean failed = false;

      BBcpSupportLonworksDevice device = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(d);

      device.getStore().getCpDataMap().storeCpData(false, index, bytes);

      updatePresentCps(device, index, bytes, false);

      log.trace("Written to store");

      if (online)
      {
        // Only networkError counts as a failure; other BcpLonException codes are swallowed, and a
        // BcpException escapes before the sync flag is touched.
        try
        {
          setCpValueBytesToDevice(d, index, bytes);
        } catch (BcpLonException e) {
          if (e.getErorCode() == BBcpEnumLonErrorCode.networkError)
            failed = true;
        }
        log.trace("Written to device");
      }

      if ((!online) || (failed)) {
        device.setDataSync(false);
        if (failed)
          throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
      }
    }
  }

  /**
   * beginConfigWrite is called outside the lock and endConfigWrite runs in finally, so the pair
   * stays balanced even when the file is missing or the write throws.
   */
  public static void setCpValueBytesToDevice(BLonDevice d, int index, byte[] bytes)
          throws BcpLonException, BcpException
  {
    try {
      d.beginConfigWrite();
      synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
        // Always the non-manufacturer file; getLonFile throws networkError if the device is
        // unreachable.
        LonFile lonFile = getLonFile(d, false);
        if (lonFile == null) {
          throw new BcpLonException(BBcpEnumLonErrorCode.lonFileDoesNotExist);
        }
        BBcpSupportLonworksDevice device = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(d);

    		// When the support object is present, its retrying write is used; any failure becomes
    		// lonFileReadWriteError.
    		try{
    			if(device!=null)
    			device.fptWriteRetries(lonFile,bytes,index);
    			else
        		lonFile.write(bytes, index);
    		 }
    		catch (Exception e) {
    			 if (log.isTraceOn()) {
    			        e.printStackTrace();
    			      }
    			throw new BcpLonException(BBcpEnumLonErrorCode.lonFileReadWriteError);
    		}
        }
    } finally {
      d.endConfigWrite();
    }
  }

  /**
   * Makes up to ftpRetries + 1 attempts and stops at the first success. Failures before the last
   * attempt are ignored. Only a failure on the last attempt is logged, reported on the parameter
   * and returned as networkError.
   */
  private static final BBcpEnumLonErrorCode writeCp(BLonDevice device, BConfigParameter parameter, int index, int flags, byte[] data, String select)
  {
    BBcpEnumLonErrorCode result = BBcpEnumLonErrorCode.ok;
    BLonNetwork network = (BLonNetwork)device.getNetwork();
    // Makes one attempt plus the configured retries; for example, 2 retries gives 3 attempts.
    int retries = BBcpService.getLonworksSettingsInstance().getFtpRetries() + 1;
    boolean onlyWrite = true;

    synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
      for (int i = 0; i < retries; i++) {
        try {
          BModifyFlags mflags = BModifyFlags.fromFlags(flags);

          // During a download only the raw file write is done: no config-write bracket, object
          // disabling, offline switch, flush or reset.
          onlyWrite = device.isDownLoadInProgress();

          LonFile file = getLonFile(device, false);

          if (file == null)
          {
            throw new LonException(new StringBuffer().append("Error writing cp at offset ").append(index).append(": could not ").append("access file").toString());
          }

          int[] ids = null;
          boolean[] states = null;
          boolean offline = false;
          boolean disableFailed = false;

          if (!onlyWrite)
          {
            device.beginConfigWrite();

            // Objects named by the select string are disabled first; if disabling throws, the
            // device is taken config-offline instead.
            if (mflags.isDisabled()) {
              if (select != null) {
                // states records, per object, whether this call disabled it, so only those objects
                // are re-enabled afterwards.
                ids = SelfDocUtil.selectToIntArray(select);
                states = new boolean[ids.length];
                try
                {
                  disableObjectsForWrite(device, ids, states);
                } catch (Throwable t) {
                  network.log().warning(new StringBuffer().append("Unable to disable object ").append(select).toString(), t);
                  disableFailed = true;
                }

              }

            }

            if ((mflags.isOffline()) || (disableFailed == true)) {
              try {
                // A failure to change state is printed and ignored, yet offline is still set, so a
                // return to online is attempted later.
                NmUtil.setDeviceState(device, BLonNodeState.configOffline);
              }
              catch (LonException ne) {
                System.out.println(ne);
              }
              offline = true;
            }
          }

          file.write(data, index);

          if (!onlyWrite) {
            // Flushing happens before the device is brought back online and before objects are
            // re-enabled.
            file.flush();

            if (offline) {
              try {
                NmUtil.setDeviceState(device, BLonNodeState.configOnline);
              }
              catch (LonException ne) {
                System.out.println(ne);
              }
            }

            if (ids != null) {
              enableObjectsAfterWrite(device, ids, states);
            }

            // The reset flag resets the device only after the write has been flushed.
            if (mflags.isReset()) {
              device.doReset();
            }
          }
          if (parameter != null)
            parameter.getData().writeOk(); 
          break;
        } catch (Throwable t) { if (i != retries - 1) continue;
          if (parameter != null) {
            parameter.getData().writeFail(t.toString());
          }
          String errmsg = new StringBuffer().append("Unable to write CP").append(parameter == null ? "" : parameter.getName()).append(" at offset:").append(index).toString();

          network.log().error(errmsg, t);
          log.trace(new StringBuffer().append(errmsg).append(' ').append(t.getMessage()).toString(), t);
          result = BBcpEnumLonErrorCode.networkError;
        }
      }
    }
    // Uses the onlyWrite value from the last attempt.
    if (!onlyWrite) {
      device.endConfigWrite();
    }
    return result;
  }

  /**
   * Leaves all states false, disabling nothing, while a download is in progress or the device is
   * not config-online. Objects that are already disabled, or whose disable call throws, also
   * record false, so the write never re-enables something it did not disable.
   */
  private static final void disableObjectsForWrite(BLonDevice device, int[] ids, boolean[] states)
  {
    if ((device.isDownLoadInProgress()) || (!device.isConfigOnline()))
    {
      for (int i = 0; i < ids.length; i++) {
        states[i] = false;
      }
      return;
    }

    for (int i = 0; i < ids.length; i++)
    {
      if (device.isObjectDisabled(ids[i])) {
        states[i] = false;
      } else {
        try {
          states[i] = device.enableObject(ids[i], false);
        } catch (Throwable t) {
          states[i] = false;
          System.out.println(t); } 
      }
    }
  }

  /**
   * Re-enables only the objects marked true; each failure is printed and the loop continues with
   * the rest.
   */
  private static final void enableObjectsAfterWrite(BLonDevice device, int[] ids, boolean[] states)
  {
    for (int i = 0; i < ids.length; i++)
    {
      if (states[i])
        try { device.enableObject(ids[i], true);
        } catch (Throwable t) {
          System.out.println(t); } 
    }
  }

  /**
   * Reads the bytes from the V3 store by offset and length, or else takes the whole byte image of
   * the matching component, in which case length is not used. Any exception, including one caused
   * by no matching component, yields a null result with storageError.
   */
  public static GetValueReturnArg getCpValueFromDatabase(BLonDevice d, int index, int length, boolean mfgflag)
          throws BcpLonException
  {
    log.trace(new StringBuffer().append("getCpValueFromDatabase offset:").append(index).append(", lenght:").append(length).append(", isConst:").append(mfgflag).toString());

    GetValueReturnArg result = new GetValueReturnArg();
    try {
      if (BBcpSupportLonworksDevice.useV3Store(d)) {
        BDeviceStorage store = BBcpSupportLonworksDevice.getDeviceStorage(d);
        result.result = new ByteArray(store.getCpDataMap().retrieveCpData(mfgflag, index, length));
        result.resultCode = BBcpEnumLonErrorCode.ok;
      } else {
        BConfigParameter cp = Components.findCp(d, index, mfgflag);
        result.result = new ByteArray(cp.toNetBytes());
        result.resultCode = BBcpEnumLonErrorCode.ok;
      }
    } catch (Exception e) {
      if (log.isTraceOn()) {
        e.printStackTrace();
      }
      result.result = null;
      result.resultCode = BBcpEnumLonErrorCode.storageError;
    }

    return result;
  }

  /**
   * Reads from the device, mirrors the bytes into the V3 store when one is used, and then updates
   * components: in batch mode every component overlapping the range, otherwise only the component
   * found at that offset. A BcpLonException gives empty bytes with its own code, while a
   * BcpException propagates.
   */
  public static GetValueReturnArg getCpValueFromDevice(BLonDevice d, int index, int length, boolean mfgflag, boolean batchParams)
    throws BcpException
  {
    log.trace("getCpValueFromDevice");

    GetValueReturnArg result = new GetValueReturnArg();
    try
    {
      log.trace(new StringBuffer().append("getCpValueFromDevice : offset:").append(index).append(", lenght:").append(length).append(", isConst:").append(mfgflag).toString());

      result.result = new ByteArray(getCpValueBytesFromDevice(d, index, length, mfgflag));

      if (BBcpSupportLonworksDevice.useV3Store(d))
        BBcpSupportLonworksDevice.getDeviceStorage(d).getCpDataMap().storeCpData(mfgflag, index, result.result.getBytes());
      if (batchParams) {
        updatePresentCps(BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(d), index, result.result.getBytes(), mfgflag);
      }
      else {
        BConfigParameter cp = Components.findCp(d, index, mfgflag);
        if (cp != null) {
          cp.fromNetBytes(result.result.getBytes());
        }
      }
      result.resultCode = BBcpEnumLonErrorCode.ok;
    } catch (BcpLonException e) {
      if (log.isTraceOn())
        e.printStackTrace();
      result.result = new ByteArray(new byte[0]);
      result.resultCode = e.getErorCode();
    }
    return result;
  }

  /**
   * The file is chosen by mfgflag, and the read is done under the global FTP lock, using the
   * support object's retrying read when it is present. Any failure becomes lonFileReadWriteError.
   */
  private static final byte[] getCpValueBytesFromDevice(BLonDevice device, int index, int length, boolean mfgflag)
          throws BcpLonException, BcpException
  {
    synchronized (BBcpSupportLonworksDevice.getFtpLockGlobal()) {
      LonFile lonFile = getLonFile(device, mfgflag);
      if (lonFile == null) {
        throw new BcpLonException(BBcpEnumLonErrorCode.lonFileDoesNotExist);
      }
      try
      {
    	  BBcpSupportLonworksDevice fileSupport  = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(device);
    	  if(fileSupport !=null)
   		  return fileSupport.fptReadRetries(lonFile, index, length);
        return lonFile.read(index, length); 
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new BcpLonException(BBcpEnumLonErrorCode.lonFileReadWriteError);
      }
    }
  }

  /**
   * Copies each component's slice out of the block by its offset relative to index. For example,
   * with index 10, 8 bytes, and a component at offset 14 of length 4, bytes 4 to 7 are copied. A
   * component that reaches past the block makes arraycopy throw.
   */
  private static final void updatePresentCps(BBcpSupportLonworksDevice sup, int index, byte[] bytes, boolean mfgflag)
  {
    BConfigParameter[] cps = sup.getComponents().findPresentCps(index, bytes.length, mfgflag);
    for (int i = 0; i < cps.length; i++) {
      BConfigParameter cp = cps[i];
      int cpOffset = cp.getConfigProps().getOffset();
      int cpLength = cp.getConfigProps().getLength();
      byte[] cpBytes = new byte[cpLength];
      System.arraycopy(bytes, cpOffset - index, cpBytes, 0, cpLength);
      cp.fromNetBytes(cpBytes);
    }
  }

  private static final boolean isConstFromFlags(int flags)
  {
    return BModifyFlags.fromFlags(flags).isConst();
  }

  /**
   * Packs the flags into bits: mfgOnly is bit 4, reset bit 3, const bit 2, offline bit 1 and
   * disabled bit 0. For example, reset plus disabled gives 8 | 1 = 9.
   */
  public static int modifyFlagsToInt(BModifyFlags flags)
  {
    int ret = 0;
    ret |= (flags.isMfgOnly() ? 1 : 0) << 4;
    ret |= (flags.isReset() ? 1 : 0) << 3;
    ret |= (flags.isConst() ? 1 : 0) << 2;
    ret |= (flags.isOffline() ? 1 : 0) << 1;
    ret |= (flags.isDisabled() ? 1 : 0);
    return ret;
  }

  /**
   * Fails at once with networkError if the device is unreachable; otherwise it asks the support
   * object for file 2 when mfgflag is set, or file 1 when it is not.
   */
  public static LonFile getLonFile(BLonDevice d, boolean mfgflag)
    throws BcpLonException, BcpException
  {
    int numberOfTries = 3;
    boolean online = BcpLonworksUtil.isReachableStatus(d.getStatus());
    if (!online)
    {
      throw new BcpLonException(BBcpEnumLonErrorCode.networkError);
    }

    // retried while the device stays reachable, the last failure is rethrown
    for (int i = 0; i < numberOfTries; i++) {
      try {
        return getLonFile(d, mfgflag ? 2 : 1);
      }
      catch (BcpLonException e) {
        if ((!BcpLonworksUtil.isDeviceReachable(d, true)) || (i + 1 == numberOfTries))
          throw e; 
      }
      catch (BcpException e) {
        if ((!BcpLonworksUtil.isDeviceReachable(d, true)) || (i + 1 == numberOfTries))
          throw e; 
      }
    }

    // Needed so the method ends in a throw, since the last attempt of the loop already returns or
    // rethrows.
    throw new BcpException(BBcpEnumErrorCode.internalError);
  }

  private static final LonFile getLonFile(BLonDevice device, int which)
          throws BcpLonException, BcpException
  {
    return BBcpSupportLonworksDevice.getLonFile(device, which);
  }

  /**
   * Uses the device-specific poll frequency from the LonWorks settings and falls back to slow if
   * reading the settings throws.
   */
  public BPollFrequency getPollFrequency() {
    BPollFrequency frequency = BPollFrequency.slow;
    try {
      frequency = BBcpService.getLonworksSettingsInstance().getDeviceSpecificPollFrequency();
    }
    catch (Exception e)
    {
    }
      return frequency;
    }

    /**
     * A device-specific parameter is subscribed only through a BBcpLonPollService and skips the
     * base subscription; with any other poll service it is not subscribed at all.
     */
    protected void lonComponentSubscribed()
    {
      log.trace(new StringBuffer().append("lonComponentSubscribed:").append(getName()).toString());
      if (isDeviceSpecific())
      {
        BLonPollService pollService = lonNetwork().getPollService();

        if ((pollService instanceof  BBcpLonPollService))
        {
          pollService.subscribe(this);
        }
      }
      else
      {
        super.lonComponentSubscribed();
      }
    }

    protected void lonComponentUnsubscribed()
    {
      log.trace(new StringBuffer().append("lonComponentUnsubscribed:").append(getName()).toString());
      if (isDeviceSpecific())
      {
        BLonPollService pollService = lonNetwork().getPollService();

        if ((pollService instanceof BBcpLonPollService))
        {
          pollService.unsubscribe(this);
        }
      }

      // The base unsubscribe always runs, including for device-specific parameters.
      super.lonComponentUnsubscribed();
    }

    /**
     * True only when the global auto-refresh setting and this component's own deviceSpecific flag
     * are both set.
     */
    private final boolean isDeviceSpecific() {
      boolean result = false;
      if ((BBcpService.getLonworksSettingsInstance().getAutoRefreshDeviceSpecific() == true) && (getBcpCpProps().getDeviceSpecific() == true))
      {
        result = true;
      }
      return result;
    }
                 
 /**
  * Loads the named class and, unless keepArray is set, returns its component type;
  * ClassNotFoundException is turned into NoClassDefFoundError with the same message.
  */
 static Class loadClass(String className, boolean keepArray)  
  {  try { Class c = Class.forName(className);  
      if (!keepArray) {  
        c = c.getComponentType();  
      }  
      return c;  
    } catch (ClassNotFoundException e) {  
      String message = e.getMessage();  
      throw new NoClassDefFoundError(message);  
    }  
  } 


              }
