package com.teltezo.v3.ax.server.services.bacnet;

import com.teltezo.v3.ax.server.network.bacnet.BBacnetTrendLogImportMixIn;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.tridium.bacnet.history.BBacnetHistoryImport;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Configuration options for BACnet point mapping: trend log import mix-in and BACnet point writes.
 * <br>
 * <li>enableTrendLogImportMixIn enables or disables the trend log import mix-in in the station.
 * <li>enableWrite and hideMixInOnMappingError update the flags of existing mix-ins when changed.
 */
@NiagaraProperties
(
{
    @NiagaraProperty
    (
        name = "enableTrendLogImportMixIn", 
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE"
    ), 
    @NiagaraProperty
    (
        name = "enableWrite",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE"
    ),
    @NiagaraProperty
    (
        name = "hideMixInOnMappingError", 
        type = "BBoolean",
        defaultValue = "BBoolean.TRUE", 
        flags = Flags.HIDDEN
    )
})

public class BBacnetPointSettings
    extends BComponent
{
////////////////////////////////////////////////////////////////
// Property "enableTrendLogImportMixIn"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the <code>enableTrendLogImportMixIn</code> property.
   * @see #getEnableTrendLogImportMixIn
   * @see #setEnableTrendLogImportMixIn
   */
  public static final Property enableTrendLogImportMixIn = newProperty(0, BBoolean.FALSE.getBoolean(), null);
  
  /**
   * Get the <code>enableTrendLogImportMixIn</code> property.
   * @see #enableTrendLogImportMixIn
   */
  public boolean getEnableTrendLogImportMixIn() { return getBoolean(enableTrendLogImportMixIn); }
  
  /**
   * Set the <code>enableTrendLogImportMixIn</code> property.
   * @see #enableTrendLogImportMixIn
   */
  public void setEnableTrendLogImportMixIn(boolean v) { setBoolean(enableTrendLogImportMixIn, v, null); }
    
////////////////////////////////////////////////////////////////
// Property "enableWrite"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the <code>enableWrite</code> property.
   * @see #getEnableWrite
   * @see #setEnableWrite
   */
  public static final Property enableWrite = newProperty(0, BBoolean.FALSE.getBoolean(), null);
  
  /**
   * Get the <code>enableWrite</code> property.
   * @see #enableWrite
   */
  public boolean getEnableWrite() { return getBoolean(enableWrite); }
  
  /**
   * Set the <code>enableWrite</code> property.
   * @see #enableWrite
   */
  public void setEnableWrite(boolean v) { setBoolean(enableWrite, v, null); }
    
////////////////////////////////////////////////////////////////
// Property "hideMixInOnMappingError"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the <code>hideMixInOnMappingError</code> property.
   * @see #getHideMixInOnMappingError
   * @see #setHideMixInOnMappingError
   */
  public static final Property hideMixInOnMappingError = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(), null);
  
  /**
   * Get the <code>hideMixInOnMappingError</code> property.
   * @see #hideMixInOnMappingError
   */
  public boolean getHideMixInOnMappingError() { return getBoolean(hideMixInOnMappingError); }
  
  /**
   * Set the <code>hideMixInOnMappingError</code> property.
   * @see #hideMixInOnMappingError
   */
  public void setHideMixInOnMappingError(boolean v) { setBoolean(hideMixInOnMappingError, v, null); }
    
    
//-- Type ---------------------------------------------------------------------
  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BBacnetPointSettings.class);
  
//-- Overrides ----------------------------------------------------------------   
  @Override
  public void started()
    throws Exception
  {
    super.started();
    // At station boot this is skipped and atSteadyState enables the mix-in instead, so it is
    // enabled only once during boot; a restart after steady state enables it here.
    if (Sys.atSteadyState() && getEnableTrendLogImportMixIn())
      Sys.getStation().getComponentSpace().enableMixIn(BBacnetTrendLogImportMixIn.TYPE);
  }    
    
  @Override
  public void atSteadyState()
    throws Exception
  {
    super.atSteadyState();
    if (getEnableTrendLogImportMixIn())
      Sys.getStation().getComponentSpace().enableMixIn(BBacnetTrendLogImportMixIn.TYPE);
  }
    
  @Override
  public void stopped() 
    throws Exception
  {
    super.stopped();
    // The mix-in is disabled whenever this component stops, whatever enableTrendLogImportMixIn
    // holds.
    Sys.getStation().getComponentSpace().disableMixIn(BBacnetTrendLogImportMixIn.TYPE);
  }    
  
  @Override
  public void changed(Property property, Context context) 
  {
    super.changed(property, context);
    // Changes made while the station loads, or before steady state, are ignored here;
    // atSteadyState then applies the stored enable flag.
    if (Sys.getStation() != null && Sys.atSteadyState())
    {
      if (property == enableTrendLogImportMixIn)
      {
        if (getEnableTrendLogImportMixIn())
          Sys.getStation().getComponentSpace().enableMixIn(BBacnetTrendLogImportMixIn.TYPE);
        else
          Sys.getStation().getComponentSpace().disableMixIn(BBacnetTrendLogImportMixIn.TYPE);
      }
      else if (property == enableWrite || property == hideMixInOnMappingError)
      {
        // Both flags feed the same walk, so a change to either re-applies both to every mix-in.
        updateMixInMetData();
      }
    }
  }
  
  
//-- Mix In Meta Data ----------------------------------------------------------------     
  /**Serializes the asynchronous top-down walks of the BACnet network that update the mix-in flags.*/
  private static final Object lock = new Object();
  
  private void updateMixInMetData()
  {
    // Without a BACnet network there are no mix-ins to update, and the change is dropped silently.
    if (BBacnetNetwork.bacnet() == null)
      return;
    
    // The walk runs on the network's async thread, so changed() returns before any flags are
    // updated.
    BBacnetNetwork.bacnet().postAsync
    (
      new Runnable()
      {
        public void run()
        {
          // The lock is static, so walks started by any instance never overlap.
          synchronized (lock)
          {
            // The flag values are read when the walk runs, not when it is posted, so quick
            // successive changes all apply the latest values.
            updateMixInMetaData
            (
              BBacnetNetwork.bacnet(),
              getEnableWrite(),
              getHideMixInOnMappingError()
            );
          }
        }
      }
    );
  }  

  // Descends only through the network, device folders, devices and history device extensions; any
  // other component is not searched below.
  private void updateMixInMetaData(BComponent c, boolean isAlwaysReadOnly, boolean isHideOnMappingError)
  {
    for (BComponent child : c.getChildren(BComponent.class))
    {
      if (child instanceof BBacnetNetwork 
        || child instanceof BBacnetDeviceFolder 
        || child instanceof BBacnetDevice 
        || child instanceof BHistoryDeviceExt)
      {
        updateMixInMetaData(child, isAlwaysReadOnly, isHideOnMappingError);
      }
      else if (child instanceof BBacnetHistoryImport)
      {
        //show/hide the MixIn
        BBacnetTrendLogImportMixIn[] mixIns = child.getChildren(BBacnetTrendLogImportMixIn.class);
        // Only the first trend log import mix-in of a history import is handled.
        if (mixIns.length != 0)
        {
          BBacnetTrendLogImportMixIn mixIn = mixIns[0];
      
          //first check the actual flag
          Property propMixIn = mixIn.getPropertyInParent();
          boolean isFlagHidden = Flags.isHidden(child, propMixIn);
          boolean isToHide = isHideOnMappingError & mixIn.getMappingError();
          // The hidden flag is hidden only when hideMixInOnMappingError is set and the mix-in
          // reports a mapping error; flags are rewritten only when the current state differs from
          // this.
          if (isFlagHidden ^ isToHide)
          {
            // Clears HIDDEN, keeps all other flags, then sets HIDDEN again only if the mix-in is
            // to be hidden.
            int flags = child.getFlags(propMixIn) & ~Flags.HIDDEN;
            child.setFlags(propMixIn, flags | (isToHide ? Flags.HIDDEN : 0));
          }
          //And update the write action flags
          mixIn.updateWriteActionFlags();
        }
      }
    }
  }
  
// Static instance
  public static BBacnetPointSettings getInstance() 
  { 
    // Returns null, after printing the stack trace, if the service or its settings cannot be
    // reached.
    try {
        return  BBcpService.getInstance().getBacnetSettings().getPointSettings();
    }
    catch(Exception e) {
        e.printStackTrace();
    }
    return null;
  }    
  
}
