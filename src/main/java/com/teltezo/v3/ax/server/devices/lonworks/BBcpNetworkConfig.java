/*
 * Extends the LonWorks network configuration property so that forced writes and reads keep the
 * device's stored NCI record in step with the device, and so that device-specific NCIs are polled
 * by the BCP poll service. Both force actions look up BCP parameters for the owning device. A
 * write stores the value, pings the device, then writes. A read first reads from the device and
 * then stores the fresh bytes. How the NCI subscribes depends on the global auto-refresh setting
 * and this NCI's deviceSpecific flag.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.network.lonworks.BBcpLonPollService;
import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.ext.BLonPollService;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpNetworkConfig is used for lightweight overriding of
 * some BNetworkConfig behaviors - namely handling of polling.
 */
public class BBcpNetworkConfig
  extends BNetworkConfig
  implements BIPollable
{
  // network parameters (NCI)
  public final static Property bcpNciProps = newProperty(0, new BBcpNciProps(), null);
  public BBcpNciProps getBcpNciProps() {return (BBcpNciProps)get(bcpNciProps);}
  public void setBcpNciProps(BBcpNciProps v)   {set(bcpNciProps, v, null);}

  /**
   * Cached class handle; the static block fills it once and hands it to Sys.loadType to build
   * TYPE.
   */
  static Class bcpNetworkConfigClass;
  static
  {
    Class c = bcpNetworkConfigClass;
    if (c == null)
    {
      // Class.forName on the array descriptor, followed by getComponentType (isArray false),
      // yields the BBcpNetworkConfig class itself; a ClassNotFoundException becomes
      // NoClassDefFoundError and fails class initialisation.
      bcpNetworkConfigClass = c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpNetworkConfig;", false);
    }
    TYPE = Sys.loadType(c);
  }
  public static final Type TYPE;

  /** Get the {@link Type}. */
  public Type getType()  { return TYPE; }
  
  public boolean isNavChild() { return true; }
  
  public BBcpNetworkConfig() {}

  /**
   * Constructors only forward to BNetworkConfig; bcpNciProps keeps its default BBcpNciProps
   * instance.
   */
  public BBcpNetworkConfig(int networkVariableIndex, int selectorIndex, int borrowedIndex, BModifyFlags configFlags, BLonConfigScope configScope, String initString, float[] values)
  {
    super(networkVariableIndex, selectorIndex, borrowedIndex, configFlags, configScope, initString, values);
  }

  public BBcpNetworkConfig(int networkVariableIndex, int selectorIndex, int borrowedIndex, BModifyFlags configFlags, BLonConfigScope configScope, String initString)
  {
    super(networkVariableIndex, selectorIndex, borrowedIndex, configFlags, configScope, initString);
  }

  public BBcpNetworkConfig(int networkVariableIndex, BLonData data, int borrowedIndex, BModifyFlags configFlags, BLonConfigScope configScope, String initString)
  {
    super(networkVariableIndex, data, borrowedIndex, configFlags, configScope, initString);
  }
  
  // stores the NCI value in the device storage, then writes it to the device
  public void doForceWrite() 
  {
    log.trace("doForceWrite");
    // Null means the owning device carries no BCP parameters; then only the base write runs, with
    // no store update and no ping.
    BBcpSupportLonworksDevice device = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(getDevice());
    if (device == null)
    {
      super.doForceWrite();
      return;
    }
    try
    {
      BDeviceStorage storage = device.getStore();
      // check device readiness
      device.checkInitialized(false);
      
      // The stored record is found by this config's NV index, and its raw value is replaced with
      // the current network bytes before anything is sent; a failure after this point leaves the
      // store updated and the device marked out of sync.
      NciDataDynamic nciData = storage.getNciDataMap().retrieveNciData(getNvIndex());
      nciData.setRawValue(toNetBytes());
      
      storage.getNciDataMap().storeNciData(nciData);
      
      getDevice().doPing();
      super.doForceWrite(); 
      log.trace("Wrote:"+new ByteArray(getData().toNetBytes()).toString());
    }
    catch(BcpException ex)
    {
      // Every failure path clears the device's data-sync flag before rethrowing; BCP exceptions
      // are rewrapped as RuntimeException carrying only the error code tag, while
      // BajaRuntimeException is rethrown unchanged.
      if (log.isTraceOn()) ex.printStackTrace();
      device.setDataSync(false);
      throw new RuntimeException("BcpException: "+ex.getErorCode().getTag());    
    }
    catch(BcpLonException ex)
    {
      if (log.isTraceOn()) ex.printStackTrace();
      device.setDataSync(false);
      throw new RuntimeException("BcpLonException: "+ex.getErorCode().getTag());    
    }
    catch(BajaRuntimeException ex)
    {
      if (log.isTraceOn()) ex.printStackTrace();
      device.setDataSync(false);
      throw ex;    
    }
  }
  
  /**
   * Reads from the device before touching the store, so toNetBytes below returns the freshly read
   * value; if that read throws, the store is left unchanged.
   */
  public void doForceRead() 
  {
    log.trace("doForceRead");
    
    // update from device first
    doForceReadFromDevice();
    
    try
    {
      BBcpSupportLonworksDevice device = BBcpSupportLonworksDevice.getBcpLonworksDeviceParameters(getDevice());
      // Without BCP parameters the device read is all that happens.
      if (device!=null)
      {
        BDeviceStorage storage = device.getStore();
        // check device readiness
        device.checkInitialized(false);
        
        NciDataDynamic nciData = storage.getNciDataMap().retrieveNciData(getNvIndex());
        
        nciData.setRawValue(toNetBytes());
        
        storage.getNciDataMap().storeNciData(nciData);
      }
    }
    catch(BcpException ex)
    {
      ex.printStackTrace();
      // Unlike doForceWrite, failures here do not clear the data-sync flag, and they are rethrown
      // as BajaRuntimeException.
      throw new BajaRuntimeException("BcpException: "+ex.getErorCode().getTag());    
    }
    catch(BcpLonException ex)
    {
      ex.printStackTrace();
      throw new BajaRuntimeException("BcpLonException: "+ex.getErorCode().getTag());    
    }

  }  

  /**
   * Runs the plain base-class read, without the store update that doForceRead adds.
   */
  public void doForceReadFromDevice() 
  {
    log.trace("doForceReadFromDevice");
    super.doForceRead();
  }  

  private static final Log log = Log.getLog("bcsv3.device");

  /**
   * returns poll frequency of device NV
   */
  public BPollFrequency getPollFrequency()
  {
    // Falls back to slow when the lonworks settings cannot be read; any exception from that lookup
    // is swallowed.
    BPollFrequency pf = BPollFrequency.slow;
    try
    {
      pf = BBcpService.getLonworksSettingsInstance().getDeviceSpecificPollFrequency();
    }catch(Exception ex){}
    return pf;
  }
  
  /**
   * Subscribe to the BCP poll service if the NCI is device specific,
   * otherwise use the default subscription.
   */
  protected void lonComponentSubscribed()
  {
    log.trace("lonComponentSubscribed:"+getName());
    // Device-specific NCIs subscribe only when the network's poll service is a BBcpLonPollService;
    // with any other service they are not subscribed, and the base subscription is skipped as
    // well.
    if (isDeviceSpecific())
    {
      BLonPollService pollService = lonNetwork().getPollService();
      
      if (pollService instanceof BBcpLonPollService)
      {
        pollService.subscribe(this);
      }
    }else
    {
      super.lonComponentSubscribed();
    }
  }

  /**
   * Unsubscribe from the BCP poll service if the NCI is device specific.
   */
  protected void lonComponentUnsubscribed()
  {
    log.trace("lonComponentUnsubscribed:"+getName());
    if (isDeviceSpecific())
    {
      BLonPollService pollService = lonNetwork().getPollService();
      
      if (pollService instanceof BBcpLonPollService)
      {
        pollService.unsubscribe(this);
      }
    }
    // The base unsubscribe runs in every case, whereas the base subscribe is used only for NCIs
    // that are not device specific.
    super.lonComponentUnsubscribed();
  }
  
  private final boolean isDeviceSpecific()
  {
    // True only when the global auto-refresh-device-specific setting is on and this NCI's
    // deviceSpecific flag is set; when the setting is off, the per-NCI flag is not read.
    boolean ans=false;
    
    if (BBcpService.getLonworksSettingsInstance().getAutoRefreshDeviceSpecific())
    {
      ans = getBcpNciProps().getDeviceSpecific();
    }

    return ans;
  }  

  /**
   * With isArray false, returns the component type of the named array class; with true, returns
   * the named class itself.
   */
  static Class loadClass(String className, boolean isArray)
  {
    try
    {
      Class ans = Class.forName(className);
      if (isArray) return ans;
      else return ans.getComponentType();
    }
    catch (ClassNotFoundException err)
    {
      String errText = err.getMessage();
      NoClassDefFoundError ndcdfe = new NoClassDefFoundError(errText);
      throw ndcdfe;
    }
  }
}
