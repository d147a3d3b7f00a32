package com.teltezo.v3.ax.server.services.bacnet;

import com.teltezo.v3.ax.server.devices.bacnet.IBcpBacnetDevice;
import com.tridium.bacnet.stack.BBacnetStack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.control.trigger.BDailyTriggerMode;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTriggerMode;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.util.BDescriptor;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Queue;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false", override = true),
        @NiagaraProperty(name = "updateStorePeriod", type = "int", defaultValue = "120",
            facets = {
                    @Facet(name = "BFacets.MIN", value = "1"),
                    @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"minute\")")
            }),
        @NiagaraProperty(name = "stallDelay", type = "int", defaultValue = "120",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "1"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")")
                }, flags = 4),
        @NiagaraProperty(name = "state", type = "BHistImportProcessingState", defaultValue = "BHistImportProcessingState.DEFAULT", flags = 67), // Current state of this object
        @NiagaraProperty(name = "warmupProgress", type = "int", defaultValue = "0", flags = 67, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
        @NiagaraProperty(name = "lastStored", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT", flags = 65, facets=@Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")),
        @NiagaraProperty(name = "lastStoredDelay", type = "int", defaultValue = "0", flags = 69, facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")")),
        @NiagaraProperty(name = "nbStored", type = "int", defaultValue = "0", flags = 65),
        @NiagaraProperty(name = "lastPolled", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT", flags = 69, facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.TRUE")),
        @NiagaraProperty(name = "nbPollQueued", type = "int", defaultValue = "0", flags = 71),
        @NiagaraProperty(name = "nbPollAttempts", type = "int", defaultValue = "0", flags = 71),
        @NiagaraProperty(name = "nbCurrent", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentOperational", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentDown", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentDisabled", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentFault", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentFatalFault", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentPending", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentStalled", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentInProgress", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentManualTrigger", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentIntervalTrigger", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentDailyTrigger", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentWorkerQueue", type = "int", defaultValue = "0", flags = 71),
        @NiagaraProperty(name = "maxWorkerQueueSize", type = "int", defaultValue = "0", flags = 69),
        @NiagaraProperty(name = "nbCurrentBACnetQueue", type = "int", defaultValue = "0", flags = 71),
        @NiagaraProperty(name = "toWorkerQueue", type = "BOrd", defaultValue = "BOrd.DEFAULT", flags = 5),
        @NiagaraProperty(name = "toBACnetQueue", type = "BOrd", defaultValue = "BOrd.DEFAULT", flags = 5),
        @NiagaraProperty(name = "store", type = "BBlob", defaultValue = "BBlob.DEFAULT", flags = 69)
})
@NiagaraActions({
        @NiagaraAction(name = "updateStore"),
        @NiagaraAction(name = "refreshCurrent", flags = 4),
        @NiagaraAction(name = "pollAll", flags = 4),
        @NiagaraAction(name = "pollFailed", flags = 4),
        @NiagaraAction(name = "pollStalled", flags = 4),
        @NiagaraAction(name = "enableAll", parameterType = "BBoolean", defaultValue = "BBoolean.TRUE", flags = 4),
        @NiagaraAction(name = "assignTriggerModeAll", parameterType = "BTriggerMode", defaultValue = "BManualTriggerMode.make()", flags = 4),
        @NiagaraAction(name = "warmUp", flags = 4)
})
public class BBacnetHistoryImportUtil extends BAbstractService {
    /*+
     <AUTOGENERATED>
     DO NOT EDIT
     this section is managed by the wbuild code generator. any changes
     will be lost on re-generation.
    +*/

  ////////////////////////////////////////////////////////////////
  // Property "enabled"
  ////////////////////////////////////////////////////////////////
  
  /*+ override; nre.baseValue +*/
  /**
   * Slot for the <code>enabled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getEnabled
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the <code>updateStorePeriod</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#updateStorePeriod
   */
  public int getUpdateStorePeriod() {
    return getInt(updateStorePeriod);
  }

  /**
   * Set the <code>updateStorePeriod</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#updateStorePeriod
   */
  public void setUpdateStorePeriod(int val) {
    setInt(updateStorePeriod, val, null);
  }

  /**
   * Slot for the <code>updateStorePeriod</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getUpdateStorePeriod
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setUpdateStorePeriod
   */
  public static final Property updateStorePeriod = newProperty(0, 120,  BFacets.make(BFacets.make("min", 1), BFacets.make("units", BUnit.getUnit("minute"))));

  /** 
   * Get the <code>stallDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#stallDelay
   */
  public int getStallDelay() { return getInt(stallDelay); }
  
  /** 
   * Set the <code>stallDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#stallDelay 
   */
  public void setStallDelay(int val) { setInt(stallDelay, val, null); }

  /**
   * Slot for the <code>stallDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getStallDelay
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setStallDelay
   */
  public static final Property stallDelay = newProperty(4, 120,  BFacets.make(BFacets.make("min", 1), BFacets.make("units", BUnit.getUnit("second"))));

  /**
   * Get the <code>state</code> property.
   * Current state of this object
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#state
   */
  public BHistImportProcessingState getState() { return (BHistImportProcessingState)get(state); }
  
  /**
   * Set the <code>state</code> property.
   * Current state of this object
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#state 
   */
  public void setState(BHistImportProcessingState val) { set(state, val, null); }

  /**
   * Slot for the <code>state</code> property.
   * Current state of this object
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getState
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setState
   */
  public static final Property state = newProperty(67, BHistImportProcessingState.DEFAULT, null);

  /**
   * Get the <code>warmupProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#warmupProgress
   */
  public int getWarmupProgress() { return getInt(warmupProgress); }
  
  /**
   * Set the <code>warmupProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#warmupProgress 
   */
  public void setWarmupProgress(int val) { setInt(warmupProgress, val, null); }

  /**
   * Slot for the <code>warmupProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getWarmupProgress
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setWarmupProgress
   */
  public static final Property warmupProgress = newProperty(67, 0,  BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Get the <code>lastStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastStored
   */
  public BAbsTime getLastStored() { return (BAbsTime)get(lastStored); }
  
  /**
   * Set the <code>lastStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastStored 
   */
  public void setLastStored(BAbsTime val) { set(lastStored, val, null); }

  /**
   * Slot for the <code>lastStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getLastStored
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setLastStored
   */
  public static final Property lastStored = newProperty(65, BAbsTime.DEFAULT, BFacets.make("showSeconds", BBoolean.TRUE));

  /**
   * Get the <code>lastStoredDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastStoredDelay
   */
  public int getLastStoredDelay() { return getInt(lastStoredDelay); }
  
  /**
   * Set the <code>lastStoredDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastStoredDelay 
   */
  public void setLastStoredDelay(int val) { setInt(lastStoredDelay, val, null); }

  /**
   * Slot for the <code>lastStoredDelay</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getLastStoredDelay
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setLastStoredDelay
   */
  public static final Property lastStoredDelay = newProperty(69, 0,  BFacets.make("units", BUnit.getUnit("millisecond")));

  /**
   * Get the <code>nbStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbStored
   */
  public int getNbStored() { return getInt(nbStored); }
  
  /**
   * Set the <code>nbStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbStored 
   */
  public void setNbStored(int val) { setInt(nbStored, val, null); }

  /**
   * Slot for the <code>nbStored</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbStored
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbStored
   */
  public static final Property nbStored = newProperty(65, 0, null);

  /**
   * Get the <code>lastPolled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastPolled
   */
  public BAbsTime getLastPolled() { return (BAbsTime)get(lastPolled); }
  
  /**
   * Set the <code>lastPolled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#lastPolled 
   */
  public void setLastPolled(BAbsTime val) { set(lastPolled, val, null); }

  /**
   * Slot for the <code>lastPolled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getLastPolled
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setLastPolled
   */
  public static final Property lastPolled = newProperty(69, BAbsTime.DEFAULT, BFacets.make("showSeconds", BBoolean.TRUE));

  /**
   * Get the <code>nbPollQueued</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbPollQueued
   */
  public int getNbPollQueued() { return getInt(nbPollQueued); }
  
  /**
   * Set the <code>nbPollQueued</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbPollQueued 
   */
  public void setNbPollQueued(int val) { setInt(nbPollQueued, val, null); }

  /**
   * Slot for the <code>nbPollQueued</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbPollQueued
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbPollQueued
   */
  public static final Property nbPollQueued = newProperty(71, 0, null);

  /**
   * Get the <code>nbPollAttempts</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbPollAttempts
   */
  public int getNbPollAttempts() { return getInt(nbPollAttempts); }
  
  /**
   * Set the <code>nbPollAttempts</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbPollAttempts 
   */
  public void setNbPollAttempts(int val) { setInt(nbPollAttempts, val, null); }

  /**
   * Slot for the <code>nbPollAttempts</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbPollAttempts
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbPollAttempts
   */
  public static final Property nbPollAttempts = newProperty(71, 0, null);

  /**
   * Get the <code>nbCurrent</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrent
   */
  public int getNbCurrent() { return getInt(nbCurrent); }
  
  /**
   * Set the <code>nbCurrent</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrent 
   */
  public void setNbCurrent(int val) { setInt(nbCurrent, val, null); }

  /**
   * Slot for the <code>nbCurrent</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrent
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrent
   */
  public static final Property nbCurrent = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentOperational</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentOperational
   */
  public int getNbCurrentOperational() { return getInt(nbCurrentOperational); }
  
  /**
   * Set the <code>nbCurrentOperational</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentOperational 
   */
  public void setNbCurrentOperational(int val) { setInt(nbCurrentOperational, val, null); }

  /**
   * Slot for the <code>nbCurrentOperational</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentOperational
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentOperational
   */
  public static final Property nbCurrentOperational = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentDown</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDown
   */
  public int getNbCurrentDown() { return getInt(nbCurrentDown); }
  
  /**
   * Set the <code>nbCurrentDown</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDown 
   */
  public void setNbCurrentDown(int val) { setInt(nbCurrentDown, val, null); }

  /**
   * Slot for the <code>nbCurrentDown</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentDown
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentDown
   */
  public static final Property nbCurrentDown = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentDisabled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDisabled
   */
  public int getNbCurrentDisabled() { return getInt(nbCurrentDisabled); }
  
  /**
   * Set the <code>nbCurrentDisabled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDisabled 
   */
  public void setNbCurrentDisabled(int val) { setInt(nbCurrentDisabled, val, null); }

  /**
   * Slot for the <code>nbCurrentDisabled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentDisabled
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentDisabled
   */
  public static final Property nbCurrentDisabled = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentFault
   */
  public int getNbCurrentFault() { return getInt(nbCurrentFault); }
  
  /**
   * Set the <code>nbCurrentFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentFault 
   */
  public void setNbCurrentFault(int val) { setInt(nbCurrentFault, val, null); }

  /**
   * Slot for the <code>nbCurrentFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentFault
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentFault
   */
  public static final Property nbCurrentFault = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentFatalFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentFatalFault
   */
  public int getNbCurrentFatalFault() { return getInt(nbCurrentFatalFault); }
  
  /**
   * Set the <code>nbCurrentFatalFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentFatalFault 
   */
  public void setNbCurrentFatalFault(int val) { setInt(nbCurrentFatalFault, val, null); }

  /**
   * Slot for the <code>nbCurrentFatalFault</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentFatalFault
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentFatalFault
   */
  public static final Property nbCurrentFatalFault = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentPending</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentPending
   */
  public int getNbCurrentPending() { return getInt(nbCurrentPending); }
  
  /**
   * Set the <code>nbCurrentPending</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentPending 
   */
  public void setNbCurrentPending(int val) { setInt(nbCurrentPending, val, null); }

  /**
   * Slot for the <code>nbCurrentPending</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentPending
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentPending
   */
  public static final Property nbCurrentPending = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentStalled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentStalled
   */
  public int getNbCurrentStalled() { return getInt(nbCurrentStalled); }
  
  /**
   * Set the <code>nbCurrentStalled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentStalled 
   */
  public void setNbCurrentStalled(int val) { setInt(nbCurrentStalled, val, null); }

  /**
   * Slot for the <code>nbCurrentStalled</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentStalled
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentStalled
   */
  public static final Property nbCurrentStalled = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentInProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentInProgress
   */
  public int getNbCurrentInProgress() { return getInt(nbCurrentInProgress); }
  
  /**
   * Set the <code>nbCurrentInProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentInProgress 
   */
  public void setNbCurrentInProgress(int val) { setInt(nbCurrentInProgress, val, null); }

  /**
   * Slot for the <code>nbCurrentInProgress</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentInProgress
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentInProgress
   */
  public static final Property nbCurrentInProgress = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentManualTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentManualTrigger
   */
  public int getNbCurrentManualTrigger() { return getInt(nbCurrentManualTrigger); }
  
  /**
   * Set the <code>nbCurrentManualTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentManualTrigger 
   */
  public void setNbCurrentManualTrigger(int val) { setInt(nbCurrentManualTrigger, val, null); }

  /**
   * Slot for the <code>nbCurrentManualTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentManualTrigger
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentManualTrigger
   */
  public static final Property nbCurrentManualTrigger = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentIntervalTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentIntervalTrigger
   */
  public int getNbCurrentIntervalTrigger() { return getInt(nbCurrentIntervalTrigger); }
  
  /**
   * Set the <code>nbCurrentIntervalTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentIntervalTrigger 
   */
  public void setNbCurrentIntervalTrigger(int val) { setInt(nbCurrentIntervalTrigger, val, null); }

  /**
   * Slot for the <code>nbCurrentIntervalTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentIntervalTrigger
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentIntervalTrigger
   */
  public static final Property nbCurrentIntervalTrigger = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentDailyTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDailyTrigger
   */
  public int getNbCurrentDailyTrigger() { return getInt(nbCurrentDailyTrigger); }
  
  /**
   * Set the <code>nbCurrentDailyTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentDailyTrigger 
   */
  public void setNbCurrentDailyTrigger(int val) { setInt(nbCurrentDailyTrigger, val, null); }

  /**
   * Slot for the <code>nbCurrentDailyTrigger</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentDailyTrigger
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentDailyTrigger
   */
  public static final Property nbCurrentDailyTrigger = newProperty(69, 0, null);

  /**
   * Get the <code>nbCurrentWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentWorkerQueue
   */
  public int getNbCurrentWorkerQueue() { return getInt(nbCurrentWorkerQueue); }
  
  /**
   * Set the <code>nbCurrentWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#nbCurrentWorkerQueue 
   */
  public void setNbCurrentWorkerQueue(int val) { setInt(nbCurrentWorkerQueue, val, null); }

  /**
   * Slot for the <code>nbCurrentWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getNbCurrentWorkerQueue
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setNbCurrentWorkerQueue
   */
  public static final Property nbCurrentWorkerQueue = newProperty(71, 0, null);

  /**
   * Get the <code>nbCurrentBACnetQueue</code> property: confirmed requests of the BACnet client
   * still waiting for an answer.
   */
  public int getNbCurrentBACnetQueue() { return getInt(nbCurrentBACnetQueue); }
  public void setNbCurrentBACnetQueue(int val) { setInt(nbCurrentBACnetQueue, val, null); }
  public static final Property nbCurrentBACnetQueue = newProperty(71, 0, null);

  /**
   * Get the <code>maxWorkerQueueSize</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#maxWorkerQueueSize
   */
  public int getMaxWorkerQueueSize() { return getInt(maxWorkerQueueSize); }
  
  /**
   * Set the <code>maxWorkerQueueSize</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#maxWorkerQueueSize 
   */
  public void setMaxWorkerQueueSize(int val) { setInt(maxWorkerQueueSize, val, null); }

  /**
   * Slot for the <code>maxWorkerQueueSize</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getMaxWorkerQueueSize
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setMaxWorkerQueueSize
   */
  public static final Property maxWorkerQueueSize = newProperty(69, 0, null);

  /**
   * Get the <code>toWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#toWorkerQueue
   */
  public BOrd getToWorkerQueue() { return (BOrd)get(toWorkerQueue); }
  
  /**
   * Set the <code>toWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#toWorkerQueue 
   */
  public void setToWorkerQueue(BOrd val) { set(toWorkerQueue, val, null); }

  /**
   * Slot for the <code>toWorkerQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getToWorkerQueue
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setToWorkerQueue
   */
  public static final Property toWorkerQueue = newProperty(5, BOrd.DEFAULT, null);

  /**
   * Get the <code>toBACnetQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#toBACnetQueue
   */
  public BOrd getToBACnetQueue() { return (BOrd)get(toBACnetQueue); }
  
  /**
   * Set the <code>toBACnetQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#toBACnetQueue 
   */
  public void setToBACnetQueue(BOrd val) { set(toBACnetQueue, val, null); }

  /**
   * Slot for the <code>toBACnetQueue</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getToBACnetQueue
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setToBACnetQueue
   */
  public static final Property toBACnetQueue = newProperty(5, BOrd.DEFAULT, null);

  /**
   * Get the <code>store</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#store
   */
  public BBlob getStore() { return (BBlob)get(store); }
  
  /**
   * Set the <code>store</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#store 
   */
  public void setStore(BBlob val) { set(store, val, null); }

  /**
   * Slot for the <code>store</code> property.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#getStore
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#setStore
   */
  public static final Property store = newProperty(69, BBlob.DEFAULT, null);
  
  ////////////////////////////////////////////////////////////////
  // Action "updateStore"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>updateStore</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#updateStore()
   */
  public static final Action updateStore = newAction(0, null);
  
  /**
   * Invoke the <code>updateStore</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#updateStore
   */
  public void updateStore() { invoke(updateStore, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "refreshCurrent"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>refreshCurrent</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#refreshCurrent()
   */
  public static final Action refreshCurrent = newAction(4, null);
  
  /**
   * Invoke the <code>refreshCurrent</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#refreshCurrent
   */
  public void refreshCurrent() { invoke(refreshCurrent, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "pollAll"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pollAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollAll()
   */
  public static final Action pollAll = newAction(4, null);
  
  /**
   * Invoke the <code>pollAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollAll
   */
  public void pollAll() { invoke(pollAll, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "pollFailed"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pollFailed</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollFailed()
   */
  public static final Action pollFailed = newAction(4, null);
  
  /**
   * Invoke the <code>pollFailed</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollFailed
   */
  public void pollFailed() { invoke(pollFailed, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "pollStalled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>pollStalled</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollStalled()
   */
  public static final Action pollStalled = newAction(4, null);
  
  /**
   * Invoke the <code>pollStalled</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#pollStalled
   */
  public void pollStalled() { invoke(pollStalled, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "enableAll"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enableAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#enableAll(BBoolean parameter)
   */
  public static final Action enableAll = newAction(4, BBoolean.TRUE, null);
  
  /**
   * Invoke the <code>enableAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#enableAll
   */
  public void enableAll(BBoolean parameter) { invoke(enableAll, parameter, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "assignTriggerModeAll"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>assignTriggerModeAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#assignTriggerModeAll(BTriggerMode parameter)
   */
  public static final Action assignTriggerModeAll = newAction(4, BManualTriggerMode.make(), null);
  
  /**
   * Invoke the <code>assignTriggerModeAll</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#assignTriggerModeAll
   */
  public void assignTriggerModeAll(BTriggerMode parameter) { invoke(assignTriggerModeAll, parameter, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "warmUp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>warmUp</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#warmUp()
   */
  public static final Action warmUp = newAction(4, null);
  
  /**
   * Invoke the <code>warmUp</code> action.
   * @see com.teltezo.v3.ax.server.services.bacnet.BBacnetHistoryImportUtil#warmUp
   */
  public void warmUp() { invoke(warmUp, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BBacnetHistoryImportUtil.class);

/*+ ------------ END AUTOGENERATED CODE ------------ +*/

 @Override
 public void started() throws Exception 
 {
    super.started();
    if (Sys.atSteadyState()) executeInit();
 }
 
 @Override
 public void atSteadyState() throws Exception 
 {
    super.atSteadyState();
    executeInit();
 }
 
 boolean init;
 boolean executeInit() {
    if (init) return true; //already done
    if (((BBcpServiceBacnetSettings)getParent()).isBacnetNetworkPresent()) {
       log.info("BACnet network detected");
       init = true;

       if (getEnabled()) {
          //Warm-up components
          doWarmUp();
          
          //Start update store timer
          startUpdateStoreTimer();
       }
       
       BOrd ord = BOrd.make("spy:/nav/localhost/station/Drivers/"+BBacnetNetwork.bacnet().getName()+"/worker");
       setToWorkerQueue(ord);  
       
       BOrd bacnetOrd = BOrd.make("spy:/nav/localhost/station/Drivers/"+BBacnetNetwork.bacnet().getName()+"/bacnetComm/transport");
       setToBACnetQueue(bacnetOrd);
    } else {
       log.info("No BACnet network");
       init = false; //wait for BACnet network
    }
    return init;
 } 
 
 
 @Override
 public void changed(Property property, Context context) {
     super.changed(property, context);
     if(Sys.atSteadyState()) {
       if (property == enabled) {
          if (executeInit()) {
             if (getEnabled()) {
                doUpdateStore();
                startUpdateStoreTimer();
             } else {
                stopUpdateStoreTimer();
             }
          } else {
             if (getEnabled()) setEnabled(false); //disable it since we:ll never do anything
          }
       } else if(property == updateStorePeriod && init) {
           stopUpdateStoreTimer();
           startUpdateStoreTimer();
       }
     }
 }
 
 @Override
 public void stopped() throws Exception {
 
     if (init) {
        stopUpdateStoreTimer();
     }
     
     super.stopped();
 }
 
 
 public boolean isParentLegal(BComponent parent) {
     return parent instanceof BBcpServiceBacnetSettings;
 }
 
 ////////////////////////////////////////////////////////////////
 // Service Lifecycle
 ////////////////////////////////////////////////////////////////
 public Type[] getServiceTypes() { return new Type[]{TYPE}; }
 
 @Override
 public void serviceStarted() throws Exception
 {
   if (getEnabled()) {
      if(!Sys.atSteadyState()) {
         //disable stored components before steady state
         enableStoredComponents(false);
      }
   }
   
   super.serviceStarted();
 }   
 
 ////////////////////////////////////////////////////////////////
 // Business Logic
 ////////////////////////////////////////////////////////////////
 
 public void doWarmUp()
 {
    if (!init) return; //do nothing
    //Process warmup in a separate thread
    Runnable runnable =
    () -> {
       synchronized (lock) {
          //Exit if not idle (another processing is already running)
          if(!getState().equals(BHistImportProcessingState.idle)) return;
          
          try {
             //Enables the stored components
             setState(BHistImportProcessingState.warming);
             enableStoredComponents(true);
          } catch (Exception ex) {
             log.log(Level.FINE, "History Warmup", ex);
          }finally {
             setState(BHistImportProcessingState.idle);
          }
       }
    };
    
    //Execute the runnable
    new Thread(runnable).start();
 }   

 public void doUpdateStore()
 {
    if (!init) return;
    
    new Thread(updateStoreRunnable()).start();
 }

 public void doRefreshCurrent()
 {
    if (!init) return;
           
    //Process refresh in a separate thread
    Runnable runnable =
    () -> {
       log.fine("Refresh Start");
       
       //Execute a routine on all the descriptors to set current numbers
       final Stats stats = new Stats();       
       executeOnDescriptors(this::refresh, stats );
       
       //Set global
       setNbCurrent(stats.nb);
       setNbCurrentOperational(stats.nbOperational);
       setNbCurrentDisabled(stats.nbDisabled);
       setNbCurrentDown(stats.nbDown);
       setNbCurrentFault(stats.nbFault);
       setNbCurrentFatalFault(stats.nbFatalFault);
       setNbCurrentPending(stats.nbPending);
       setNbCurrentInProgress(stats.nbInProgress);
       setNbCurrentStalled(stats.nbStalled);
       
       //Set triggers
       setNbCurrentManualTrigger(stats.nbManual);
       setNbCurrentDailyTrigger(stats.nbDaily);
       setNbCurrentIntervalTrigger(stats.nbInterval);

       synchronized (pollAttemptsLock) { setNbPollAttempts(nbPollAttemptsInt); }
       
       BBacnetNetwork network = BBacnetNetwork.bacnet();
       BBacnetWorker worker = network.getWorker();
       setMaxWorkerQueueSize(worker.getMaxQueueSize());
       setNbCurrentWorkerQueue(worker.getQueueSize());
       setNbCurrentBACnetQueue(((BBacnetStack)network.getBacnetComm()).getTransport().getClientQueueSize());
                    
       log.fine("Refresh Done");
    };
    
    //Execute the runnable
    new Thread(runnable).start();
 }   
 
 class Stats {
    int nb;
    int nbOperational;
    int nbDisabled;
    int nbDown;
    int nbFault;
    int nbFatalFault;
    int nbPending;
    int nbStalled;
    int nbInProgress;
    int nbManual;
    int nbInterval;
    int nbDaily;
 }
 
 enum EnumPollMode {
    all,
    stalledOnly,
    failedOnly
 }
 
 
 public void doPollFailed()
 {
    executePoll(EnumPollMode.failedOnly);
 }

 public void doPollStalled()
 {
    executePoll(EnumPollMode.stalledOnly);
 }
 
 public void doPollAll()
 {
    executePoll(EnumPollMode.all);
 }
 
 class PollSupport {
    EnumPollMode pollMode;
    int nbPollQueued;
    long maxqSize;
    Queue queue;
    long ticks;
    
    public PollSupport(EnumPollMode pollMode, BBacnetWorker worker) {
       this.pollMode = pollMode;
       maxqSize = Math.min(worker.getMaxQueueSize() / 3, 1000);
       queue = worker.getQueue();
    }
 }

 
 public void executePoll(EnumPollMode pollMode)
 {
    if (!init) return;
    
    //Process polling in a separate thread
    Runnable runnable =
    () -> {
       synchronized (lock) {
          //Exit if not idle (another processing is already running)
          if(!getState().equals(BHistImportProcessingState.idle)) return;
          
          try {
             setState(BHistImportProcessingState.polling);
             setNbPollQueued(0);
             synchronized (pollAttemptsLock) {
                setNbPollAttempts(0);
                nbPollAttemptsInt = 0;
             }
             setLastPolled(BAbsTime.DEFAULT);
             
             PollSupport pollSupport = new PollSupport(pollMode, BBacnetNetwork.bacnet().getWorker());
             
             //Execute a routine on all the descriptors to poll the selected ones
             executeOnDescriptors(this::poll, pollSupport);
             
             //Set global
             setNbPollQueued(pollSupport.nbPollQueued);
             synchronized (pollAttemptsLock) { setNbPollAttempts(nbPollAttemptsInt); }
             setLastPolled(BAbsTime.now());
             
             doRefreshCurrent();
          } catch (Exception ex) {
             log.log(Level.FINE, "History Poll", ex);
          }finally {
             setState(BHistImportProcessingState.idle);
          }
       }         
    };
    
    //Execute the runnable
    new Thread(runnable).start();
 }
 
 public void doEnableAll(final BBoolean val)
 {
    if (!init) return;
    
    //Process in a separate thread
    Runnable runnable =
    () -> {
       synchronized (lock) {
          //Exit if not idle (another processing is already running)
          if(!getState().equals(BHistImportProcessingState.idle)) return;
          
          //Enables or disables all the descriptors
          try {
             setState(BHistImportProcessingState.modifying);
             executeOnDescriptors(this::enableDescriptor, val.getBoolean());
             
             doRefreshCurrent();
          } catch (Exception ex) {
             log.log(Level.FINE, "History Enable/Disable", ex);
          }finally {
             setState(BHistImportProcessingState.idle);
          }
       }
    };
    
    //Execute the runnable
    new Thread(runnable).start();
 }
 
 public void doAssignTriggerModeAll(final BTriggerMode triggerMode)
 {
    if (!init) return;
    
    //Process in a separate thread
    Runnable runnable =
    () -> {
       synchronized (lock) {
          //Exit if not idle (another processing is already running)
          if(!getState().equals(BHistImportProcessingState.idle)) return;
          
          //Assign the trigger mode to all the descriptors
          try {
             setState(BHistImportProcessingState.modifying);
             executeOnDescriptors(this::assignTriggerMode, triggerMode);

             doRefreshCurrent();
          } catch (Exception ex) {
             log.log(Level.FINE, "History Assign TriggerMode", ex);
          }finally {
             setState(BHistImportProcessingState.idle);
          }
       }
    };
    
    //Execute the runnable
    new Thread(runnable).start();
 }

 private void startUpdateStoreTimer() {
    if (isRunning()) { //Prevent starting it before station is ready
       if (ticket == null){
          ticket = Clock.schedule(this, BRelTime.makeMinutes(getUpdateStorePeriod()), updateStore, null);
       }
    }
 }
 
 
 private void stopUpdateStoreTimer() {
    if (ticket != null){
        ticket.cancel();
        ticket = null;
    }
 }
 
 private Clock.Ticket ticket;
 
 private Runnable updateStoreRunnable() {
    return
    () -> {
       log.fine("History Warmup Update Store Start");
       synchronized (lock) {
          //Exit if not idle (another processing is already running)
          if(!getState().equals(BHistImportProcessingState.idle)) return;
          
          long ticks = System.currentTimeMillis();
          
          //Execute a routine on all the descriptors to update the store
          try (ByteArrayOutputStream out = new ByteArrayOutputStream() ){
             setState(BHistImportProcessingState.updatingStore);
             nbStoredComponents = 0;
             //reset blob
             setStore(BBlob.DEFAULT);
             executeOnDescriptors(this::storeComponent, out);
             
             //Set global
             log.fine("History Warmup Update Store: "+nbStoredComponents);
             setNbStored(nbStoredComponents);
             
             //Saves the store in the blob
             out.flush();
             byte[] bytes = out.toByteArray();
             setStore(BBlob.make(bytes));
          } catch (Exception ex) {
             configFail("Error updating store: "+ex.getMessage());
             log.log(Level.FINE, "History Warmup", ex);
          } finally {
             stopUpdateStoreTimer();
             setLastStored(BAbsTime.now());
             setLastStoredDelay((int)(System.currentTimeMillis() - ticks));
             setState(BHistImportProcessingState.idle);
             
             if (getEnabled()) startUpdateStoreTimer();
          }
       }
       log.fine("History Warmup Update Store Done");
    };
 } 
 
 
 private final Object lock = new Object();

 private void enableStoredComponents(boolean val) {
    BBacnetNetwork network = BBacnetNetwork.bacnet();
    BBacnetWorker worker = network.getWorker();
    int maxqsize = Math.min(worker.getMaxQueueSize() / 3, 1000);
    
    //Enables the stored components
    byte[] b = getStore().copyBytes();
    try (ByteArrayInputStream in = new ByteArrayInputStream(b) ) {
       BAbsTime startTime = BAbsTime.now();
       log.fine("Begin setting enable to "+val);
       
       int nb = 0;
       if (val) setWarmupProgress(0);
       
       long ticks = Clock.ticks();
       
       while (in.available() > 0) {
          int n = in.read();
          byte[] bytes = new byte[n];
          in.read( bytes ); 
          String str = new String( bytes, StandardCharsets.UTF_8); // for UTF-8 encoding
          try {
             BOrd encoded = BOrd.make("h:"+str.trim());
             BComponent comp = (BComponent)encoded.resolve(Sys.getStation()).get();
          
             if (val) {
                //Stop if this service was disabled meanwhile
                if (!getEnabled()) break;
                ((BDescriptor)comp).setEnabled(true);
                
                //If queue is too big, avoid filling further
                if(worker.getQueue().size() > maxqsize) {
                      Thread.sleep(2*1000); //2-second wait
                } else {
                   if ((nb % 100) == 0) {
                      long curT = Clock.ticks();            
                      if (getNbStored() > 0 && (curT - ticks) > 2000) {
                         ticks = curT;
                         setWarmupProgress((int) ((nb / (double)getNbStored())*100));
                         doRefreshCurrent();
                      }
                     Thread.sleep(1000);
                   }                   
                }                
             } else {
                ((BDescriptor)comp).setEnabled(false);
             }
             nb++;
          } catch (Exception ex) {
             log.log(Level.FINE, "Setting enabled", ex);
          }
       }
       
       BAbsTime stopTime = BAbsTime.now();
       log.fine("Set nb components: "+nb+", in "+startTime.delta(stopTime).getSeconds() + " seconds");
       if (val && getEnabled()) setWarmupProgress(100);
    } catch (IOException e) {
       e.printStackTrace();
    }
 }
 
  private boolean enableDescriptor(BComponent component, Object extra) {
    ((BDescriptor)component).setEnabled((Boolean)extra);
    return false;
 }
 
  private boolean assignTriggerMode(BComponent component, Object extra) {
     try {
        BTriggerMode mode = (BTriggerMode)extra;
        ((BDescriptor)component).getExecutionTime().setTriggerMode((BTriggerMode)mode.newCopy());
        return false;
     } catch (Throwable ex) {
        log.log(Level.FINE, "History Assign TriggerMode", ex);
        return true;
     }
  }
 
 private int nbStoredComponents;
 
 private boolean storeComponent(BComponent component, Object extra) {
    try {
       //Store the handles of the enabled descriptors
       BDescriptor desc = (BDescriptor)component;
       if (desc.getEnabled()) {
          nbStoredComponents++;
          
          ByteArrayOutputStream out = (ByteArrayOutputStream)extra;
          byte[] b = component.getHandle().toString().getBytes( StandardCharsets.UTF_8 );         
          out.write(b.length); //Store the size of bytes in 1 byte only!!!!
          out.write(b);
       }
       return false;
    } catch (Throwable ex) {
       log.log(Level.FINE, "History Warmup", ex);
       return true;
    }
 }
 
 private int nbPollAttemptsInt;
 private final Object pollAttemptsLock = new Object();

 private boolean poll(BComponent component, Object extra) {
    try {
       PollSupport pollSupport = (PollSupport)extra;
       BDescriptor desc = (BDescriptor)component;
       if (desc.isFatalFault()) return true;
       
       if (pollSupport.pollMode == EnumPollMode.all || 
           (pollSupport.pollMode == EnumPollMode.stalledOnly && isStalled(desc)) ||
           (pollSupport.pollMode == EnumPollMode.failedOnly && desc.isFault())
          )
       {
          BBacnetNetwork.bacnet().getWorker().post(
             new Runnable() {
              @Override
              public void run() { 
                 desc.execute();
                 synchronized (pollAttemptsLock) { nbPollAttemptsInt++; }
              }
          });
          
          pollSupport.nbPollQueued++;
          
         //If queue is too big, avoid filling further
          if(pollSupport.queue.size() > pollSupport.maxqSize) {
             Thread.sleep(2*1000); //2-second sleep
          } else {
             if ((pollSupport.nbPollQueued % 100) == 0) {
                long curT = Clock.ticks();            
                if ((curT - pollSupport.ticks) > 2000) {
                   pollSupport.ticks = curT;
                   setNbPollQueued(pollSupport.nbPollQueued);
                   doRefreshCurrent();
                }
               Thread.sleep(1000);
             }                   
          }                
       }
       
       return false;
    } catch (Throwable ex) {
       log.log(Level.FINE, "History Poll", ex);
       return true;
    }
 }
 
 private boolean refresh(BComponent component, Object extra) {
    try {
       Stats stats = (Stats)extra;
       BDescriptor desc = (BDescriptor)component;
       
       //Total number
       stats.nb++;
       
       //Operational
       if (!desc.isUnoperational()) stats.nbOperational++;
       
       //Disabled
       if (desc.isDisabled()) stats.nbDisabled++;
       
       //Down
       if (desc.isDown()) stats.nbDown++;
       
       //Faults
       if (desc.isFault()) stats.nbFault++;
       if (desc.isFatalFault()) stats.nbFatalFault++;
       
       //Pending
       if (desc.getState().equals(BDescriptorState.pending)) {
          stats.nbPending++;
          
          //Stalled
          if (isStalled(desc)) stats.nbStalled++;
       }
       
       //InProgress
       if (desc.getState().equals(BDescriptorState.inProgress)) stats.nbInProgress++;
       
       //Manual
       if (desc.getExecutionTime().getTriggerMode() instanceof BManualTriggerMode) stats.nbManual++;
       
       //Interval
       if (desc.getExecutionTime().getTriggerMode() instanceof BIntervalTriggerMode) stats.nbInterval++;
       
       //Daily
       if (desc.getExecutionTime().getTriggerMode() instanceof BDailyTriggerMode) stats.nbDaily++;
       

       return false;
    } catch (Throwable ex) {
       log.log(Level.FINE, "History Warmup", ex);
       return true;
    }
 }
 
 private void executeOnDescriptors(BiFunction<BComponent, Object, Boolean> fct, Object extra) {        
    BBacnetNetwork network;
    try {
       //Exit if no bacnet networks
       network = BBacnetNetwork.bacnet();
    } catch (Exception ex) {
       configFail("No bacnet network is present in station");
       return;
    }

    if (executeOnDescriptors(network, fct, extra)) {
       configFail("Error executing on history imports");
    } else {
       configOk();
    }
 }
 
 private boolean executeOnDescriptors(BComponent parent, BiFunction<BComponent, Object, Boolean> fct, Object extra) {
    boolean ret = false;
    for (BComponent child : parent.getChildren(BComponent.class )) {
       if (child instanceof BDescriptor) { //ordinary objects
          if (parent instanceof BHistoryDeviceExt) {
             ret |= fct.apply(child, extra);
          }
       } else if (child instanceof IBcpBacnetDevice) { //BACnet device that could contain descriptors
          IBcpBacnetDevice device = (IBcpBacnetDevice)child;
          if (device.asBacnetDevice().isOperational() && device.getBcpParameters().isRestModelType()) {
             ret |= executeOnDescriptors(child, fct, extra);
          }
       } else if(child instanceof BBacnetDeviceFolder) {
          ret |= executeOnDescriptors(child, fct, extra);
       } else if (child instanceof BBacnetNetwork) {
          ret |= executeOnDescriptors(child, fct, extra);
       } else if (child instanceof BHistoryDeviceExt) {
          ret |= executeOnDescriptors(child, fct, extra);
       } 
    }
    return ret;
 }
 
 private boolean isStalled(BDescriptor desc) {
   return (BAbsTime.now().getMillis() - desc.getLastAttempt().getMillis()) > (getStallDelay() * 1000);
 }
 
 private static final Logger log = Logger.getLogger("bcsv3.device");
}
