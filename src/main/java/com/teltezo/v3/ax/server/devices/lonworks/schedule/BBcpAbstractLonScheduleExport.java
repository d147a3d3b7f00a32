/*
 * Keeps a station schedule, the supervisor found through supervisorOrd, in step with a schedule
 * object on a LonWorks device, chosen by objectInstance. When supervisorOrd is set, the code
 * checks the supervisor type through a subclass hook, records dataType, and links the supervisor's
 * execute action to this export's execute. post drops execute requests unless the supervisor's
 * version differs from subordinateVersion, and queues doExecute on the Lon network, which writes
 * through the device extension. doReadFromDevice goes the other way: it reads the remote schedule
 * and copies it into the supervisor, and runs automatically when the supervisor is empty.
 * Subclasses supply the type check, the error key and the instance limit.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.driver.util.BDescriptor;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.log.Log;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.enums.BLonOccupancyEnum;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.schedule.BWeekSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.schedule.driver.BScheduleExport;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public abstract class BBcpAbstractLonScheduleExport extends BScheduleExport
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "objectType"

  /**
   * Slot for the {@code objectType} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getObjectType
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setObjectType
   */
  public static final Property objectType = newProperty(5, "", null);
  
  /**
   * Get the {@code objectType} property.
   * * 
BACnet Object Type.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#objectType
   */
  public String getObjectType() { return getString(objectType); }

  public void setObjectType(String v) { setString(objectType, v, null); }



  //endregion Property "objectType"

  //region Property "supervisorId"

  /**
   * Slot for the {@code supervisorId} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getSupervisorId
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setSupervisorId
   */
  public static final Property supervisorId = newProperty(5, "", null);
  
  /**
   * Get the {@code supervisorId} property.
   * * 
Backsolved uid to supervisorOrd
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#supervisorId
   */
  public String getSupervisorId() { return getString(supervisorId); }

  public void setSupervisorId(String v) { setString(supervisorId, v, null); }



  //endregion Property "supervisorId"

  //region Property "subordinateVersion"

  /**
   * Slot for the {@code subordinateVersion} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getSubordinateVersion
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setSubordinateVersion
   */
  public static final Property subordinateVersion = newProperty(5, BAbsTime.NULL, null);
  
  /**
   * Get the {@code subordinateVersion} property.
   * * 
The version last synced with supervisorOrd which is
   * an absolute time based on a timeslot on the supervisorOrd.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#subordinateVersion
   */
  public BAbsTime getSubordinateVersion() { return (BAbsTime)get(subordinateVersion); }

  /**
   * doExecute stores the supervisor's version here after a successful write, and post compares the
   * two to decide whether a write is needed.
   */
  public void setSubordinateVersion(BAbsTime v) { set(subordinateVersion, v, null); }



  //endregion Property "subordinateVersion"

  //region Property "supervisorOrd"

  /**
   * Slot for the {@code supervisorOrd} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getSupervisorOrd
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setSupervisorOrd
   */
  public static final Property supervisorOrd = newProperty(0, BOrd.DEFAULT, BFacets.make("targetType","schedule:AbstractSchedule"));
  
  /**
   * Get the {@code supervisorOrd} property.
   * * 
Supervisor Schedule
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#supervisorOrd
   */
  public BOrd getSupervisorOrd() { return (BOrd)get(supervisorOrd); }

  /**
   * Setting this runs the link, type and read logic in changed once the station has started.
   */
  public void setSupervisorOrd(BOrd v) { set(supervisorOrd, v, null); }



  //endregion Property "supervisorOrd"

  //region Property "objectInstance"

  /**
   * Slot for the {@code objectInstance} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getObjectInstance
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setObjectInstance
   */
  public static final Property objectInstance = newProperty(0, -1, null);
  
  /**
   * Get the {@code objectInstance} property.
   * * 
Subordinate object Instance
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#objectInstance
   */
  public int getObjectInstance() { return getInt(objectInstance); }

  /**
   * The default -1 makes doExecute skip the write and makes doReadFromDevice throw. A value of 0
   * makes post ignore execute. Any change triggers a read-if-empty while running.
   */
  public void setObjectInstance(int v) { setInt(objectInstance, v, null); }



  //endregion Property "objectInstance"

  //region Property "dataType"

  /**
   * Slot for the {@code dataType} property.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#getDataType
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#setDataType
   */
  public static final Property dataType = newProperty(1, "", null);
  
  /**
   * Get the {@code dataType} property.
   * * 
BACnet Schedule Type. NOTE: This is set automatically
   * based on supervisorOrd this is just an indication.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#dataType
   */
  public String getDataType() { return getString(dataType); }

  public void setDataType(String v) { setString(dataType, v, null); }



  //endregion Property "dataType"

  //region Action "readFromDevice"

  /**
   * Slot for the {@code readFromDevice} action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#readFromDevice()
   */
  public static final Action readFromDevice = newAction(16, null);
  
  /**
   * Invoke the {@code readFromDevice} action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#readFromDevice
   */
  public void readFromDevice() { invoke(readFromDevice, null, null); }

  //endregion Action "readFromDevice"

  //region Action "readFromDeviceIfEmpty"

  /**
   * Slot for the {@code readFromDeviceIfEmpty} action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#readFromDeviceIfEmpty()
   */
  public static final Action readFromDeviceIfEmpty = newAction(4, null);
  
  /**
   * Invoke the {@code readFromDeviceIfEmpty} action.
   * @see com.teltezo.v3.ax.server.devices.lonworks.schedule.BBcpAbstractLonScheduleExport#readFromDeviceIfEmpty
   */
  public void readFromDeviceIfEmpty() { invoke(readFromDeviceIfEmpty, null, null); }

  //endregion Action "readFromDeviceIfEmpty"

  //region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpAbstractLonScheduleExport.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////
  
  public BBcpAbstractLonScheduleExport()
  {
  }
  
  /**
   * The given id is only stored as text and appears in the error messages of getSupervisor; it
   * does not set supervisorOrd.
   */
  public BBcpAbstractLonScheduleExport(String supId)
  {
    setSupervisorId(supId);
  }

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  
  /**
   * Name of the link slot that drives execute from the
   * supervisor schedule's execute action.
   */
  private static String LINK_NAME = "LinkUpdate";
  
  ////////////////////////////////////////////////////////////////
  // Abstract
  ////////////////////////////////////////////////////////////////

  protected abstract boolean isSupervisorTypeAllowed();
  /**
   * changed treats an exception from isSupervisorTypeAllowed as a rejection. messageBadSupervisor
   * returns a lexicon key in the bcsv3 module, used in the thrown error.
   */
  protected abstract String  messageBadSupervisor();

  ////////////////////////////////////////////////////////////////
  // BComponent 
  ////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    super.started();
    // The read only happens for exports started after station startup. Its failures are swallowed
    // so that a device read error cannot stop the component from starting.
    if (Sys.isStationStarted())
    {
      try { doReadFromDeviceIfEmpty(); }
      catch (Exception e) {}
    }
  }

  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    if (Sys.isStationStarted())
    {
      // Each time descendants start in a running station, the execution trigger is reset to fire
      // every hour. Each firing reaches post, which only queues a write when the versions differ.
      this.getExecutionTime().setTriggerMode(
        BIntervalTriggerMode.make(BRelTime.makeHours(1)));
    }
  }
  
  public void changed(Property p, Context cx)
    throws BajaRuntimeException
  {
    if (Sys.isStationStarted())
    {
      if (p.equals(supervisorOrd))
      {
        if (Sys.isStationStarted())
          deleteOldLink();
        
        // A cleared ord only drops the old link; there is nothing to check or link.
        if (getSupervisorOrd().isNull()) 
          return;
        
        // This starts true, so a check that throws counts as a disallowed supervisor.
        boolean bad = true;
        try
        {
          bad = !isSupervisorTypeAllowed();
        }
        catch (Exception e) {}
          
        if (bad)
        {
          // Resetting the ord re-enters changed with a null ord, which only deletes the link and
          // returns. The exception that follows then skips super.changed for this change.
          setSupervisorOrd(BOrd.NULL);
          setDataType("");
          throw new LocalizableRuntimeException("bcsv3", messageBadSupervisor());
        }
        
        setSupervisorId(getSupervisorOrd().toString());
        
        try
        {
          BAbstractSchedule s = setDataTypeFromSupervisor();
          
          // The link's source is the supervisor's handle ord. It drives this component's execute
          // from the supervisor's execute, under the fixed LINK_NAME slot, which deleteOldLink
          // freed above.
          BLink link = new BLink(
            BOrd.make("h:" + s.getHandle()), "execute", "execute", true);
          add(LINK_NAME, link);
          
          // Clears the flag bit with value 4 on the supervisor's execute slot, keeping all its
          // other flags.
          s.setFlags(
            s.getSlot("execute"),
            s.getFlags(s.getSlot("execute")) & ~4);
        }
        catch (Exception e)
        {
          // Any failure in resolving, typing or linking ends as an exception with no message. The
          // stack trace printed here is the only detail left.
          e.printStackTrace(); 
          throw new BajaRuntimeException();
        }

        if (isRunning())
          doReadFromDeviceIfEmpty();
      }
      else if (p.equals(objectInstance))
      {
        if (isRunning())
          doReadFromDeviceIfEmpty();
      }
    }

    // Reached for every property unless one of the throws above ended the call.
    super.changed(p, cx);
  }

  public boolean isParentLegal(BComponent c)
  {
    // Exports may only live under the Lon schedule device extension or inside a discovery job's
    // results.
    return c.getType().is(BBcpLonScheduleDeviceExt.TYPE) || c.getType().is(BBcpDiscoverSchedulesJob.TYPE);
  }
  
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot == objectInstance)
    {
      int min = 1;
      // The subclass returns -1 when the limit is unknown, which keeps the default facets. A limit
      // of 0 gives min and max of -1. A limit of 8 gives a range of 1 to 8.
      int max = getMaxInstance();
      if (max == -1)
        return super.getSlotFacets(slot);
      
      if (max == 0)
      {
        min = -1;
        max = -1;
      }
      return BFacets.make("min", BDouble.make(min), "max", BDouble.make(max));
    }
    return super.getSlotFacets(slot);
  }

  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////

  public IFuture post(Action a, BValue parm, Context cx)
  {
    // Execute requests get no future and nothing is queued when the export is disabled, a write is
    // already pending or running, no supervisor ord is set, or objectInstance is 0.
    if (a == BDescriptor.execute)
    {
      if (isDisabled())
        return null;
      if (getState() != BDescriptorState.idle)
        return null;
      
      if (getSupervisorOrd().equals(BOrd.DEFAULT))
        return null;
      
      if (getObjectInstance() == 0)
        return null;

      BAbstractSchedule s = getSupervisor();
      BAbsTime v = BScheduleDeviceExt.getVersionOf(s);
      // For example, a supervisor edited after the last write carries a newer version than
      // subordinateVersion, so a write is queued. Equal versions mean the device already holds
      // this data.
      if (!v.equals(getSubordinateVersion()))
      {
        setLastAttempt(Clock.time());
        // The pending state makes the idle check above reject further executes until doExecute
        // finishes.
        setState(BDescriptorState.pending);
        return postExecute(a, parm, cx);
      }  
      return null;
    }
    return super.post(a, parm, cx);
  }
  
  protected IFuture postExecute(Action a, BValue parm, Context cx)
  {
    // The device must be a BLonDevice, or the cast throws. The invocation runs doExecute later on
    // the Lon network's asynchronous queue, not on the caller's thread.
    return ((BLonDevice)getDevice()).getLonNetwork().postAsync(new Invocation(this, a, parm, cx));
  }
  
  public void doExecute()
  {
    log.trace("BBcpLonScheduleExport.doExecute on " + this);
    // -1 is the objectInstance default; nothing is written for it, and the posted state is cleared.
    if (getObjectInstance() == -1)
    {
      setState(BDescriptorState.idle);
      return;
    }
    BBcpLonScheduleDeviceExt ext = (BBcpLonScheduleDeviceExt)getDeviceExt();
    executeInProgress();
    try
    {
      validateSchedule();
      // The version is taken before the write. If the supervisor changes during the write, the
      // stored version stays older and the next execute writes again.
      BAbsTime version = BScheduleDeviceExt.getVersionOf(getSupervisor());
      ext.writeRemote(this);
      setSubordinateVersion(version);
      executeOk();
    }
    catch (Exception e)
    { 
      log.warning("Exception writing supervisor schedule data for "  
        + getSupervisor().getName() 
        + " to " + getObjectInstance()
        + " in " + getDevice() 
        + ": " + e, e);
      executeFail(e);
    }
    // The state returns to idle after both success and failure, so post accepts the next execute.
    setState(BDescriptorState.idle);
  }
  
  public void doReadFromDeviceIfEmpty()
  {
    // getSupervisor throws if the ord cannot be resolved, so this method fails rather than
    // reading.
    if(isSupervisorEmpty(getSupervisor()))
    {
      log.trace("Reading schedule/calendar from device because object is empty");
      doReadFromDevice();
    }
    else
      log.trace("Not reading schedule/calendar from device because object not empty");
  }
  
  public void doReadFromDevice()
  {
    log.trace("BBcpLonScheduleExport.doReadFromDevice on " + this);
    // Unlike doExecute, a read with the default instance is an error.
    if (getObjectInstance() == -1)
      throw new BajaRuntimeException("Invalid object instance");

    BBcpLonScheduleDeviceExt ext = (BBcpLonScheduleDeviceExt)getDeviceExt();
    try
    {
      BAbstractSchedule s = ext.readRemote(this);
      log.trace("doReadFromDevice:" + s);
      // A null read result leaves the supervisor unchanged.
      if (s != null)
        importRemoteSubordinate(s);
    }
    catch (Exception e)
    { 
      log.error("Exception reading remote subordinate schedule data for " 
          + getSupervisor().getName() 
          + " from " + getObjectInstance() 
          + ": " + e, e);
      // Read failures are recorded through executeFail, the same path as write failures.
      executeFail(e);
    }
  }  
  
  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////
  
  private final boolean isSupervisorEmpty(BAbstractSchedule s)
  {
    // Any non-calendar schedule is cast to a weekly schedule. It counts as empty only when
    // specialEvents and the day and days parts of every daily schedule in the week have no
    // schedule children. A calendar is empty when it has no schedule children of its own.
    if (!s.getType().is(BCalendarSchedule.TYPE))
    {
      BCompositeSchedule  sched = ((BWeeklySchedule)s).getSchedule();
      BCompositeSchedule ss = (BCompositeSchedule) sched.get("specialEvents");
      if (ss.getSlotCount(BAbstractSchedule.class) > 0) return false;
      BWeekSchedule ws = (BWeekSchedule) sched.get("week");
      
      for (BDailySchedule ds : (BDailySchedule[]) ws.getChildren(BDailySchedule.class))
      {
        BComponent dss = (BComponent) ds.get("day");
        BComponent dsss = (BComponent) ds.get("days");
        if (dss.getSlotCount(BAbstractSchedule.class) > 0) return false;
        if (dsss.getSlotCount(BAbstractSchedule.class) > 0) return false;
      }
    }
    else 
    {
      if( s.getSlotCount(BAbstractSchedule.class) > 0) return false;
    }
    return true;
  }
  
  protected void deleteOldLink()
  {
    log.trace("Removing link-----------------");
    // Checking first means clearing an already empty ord does not fail on a missing slot.
    if(this.get(LINK_NAME) != null)
      remove(LINK_NAME);
  }

  public BAbstractSchedule getSupervisor()
  { 
    BAbstractSchedule s = null;
    try
    { 
      // Resolution is relative to the station. Failures are rethrown with supervisorId as the
      // message, and a null result gives an IllegalArgumentException.
      s = (BAbstractSchedule)getSupervisorOrd().resolve(Sys.getStation()).get();
    }
    catch (Exception e)
    { 
      if (log.isTraceOn())
        e.printStackTrace();
      throw new BajaRuntimeException(getSupervisorId(), e);
    }
    if (s == null)
      throw new IllegalArgumentException("Cannot resolve: " + getSupervisorId());
    return s;
  }

  private final BAbstractSchedule setDataTypeFromSupervisor()
      throws Exception
  {
    BAbstractSchedule s = getSupervisor();
    Type t = s.getType();
    // Boolean schedules map to BOOLEAN, enum schedules to ENUMERATED and calendars to Character
    // String. Any other type throws, which changed turns into a rejected ord.
    if (t.is(BBooleanSchedule.TYPE))
    {
      setDataType(asn_boolean);
    }
    else if (t.is(BEnumSchedule.TYPE))
    {
      boolean needRange = false;
      setDataType(asn_enumerated);                    
      BFacets f = ((BEnumSchedule)s).getFacets();
      if (f != null)
      {
        BEnumRange er = (BEnumRange)f.get("range");
        if (er == null || er.getOrdinals().length == 0)
          needRange = true;
      }
      else
        needRange = true;
      // The default occupancy range is written onto the supervisor itself when it has no facets or
      // an empty range, so the device values have names.
      if (needRange)
        ((BEnumSchedule)s).setFacets(BFacets.make("range", BLonOccupancyEnum.DEFAULT.getRange()));
    }
    else if (t.is(BCalendarSchedule.TYPE))
    {
      setDataType(asn_characterString);
    }
    else
    {
      throw new Exception("Schedule type not supported: " + t.getTypeName());
    }
    return s;
  }

  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////

  public int getAsnType()
  {
    // An enum supervisor gives 9 even if dataType holds something else. Otherwise the stored
    // dataType is mapped, so "BOOLEAN" gives 1 and an empty or unknown string gives 0.
    if (getSupervisor().getType().is(BEnumSchedule.TYPE))
      return 9;
    return getAsnType(getDataType());
  }
  
  // BACnet application tag numbers
  public int getAsnType(String s)
  {
    if (s.equals(asn_boolean)) return 1;
    if (s.equals(asn_enumerated)) return 9;
    if (s.equals(asn_characterString)) return 7;
    return 0;
  }  

  public void importRemoteSubordinate(BAbstractSchedule sub)
  {
    BAbstractSchedule sup = getSupervisor();

    Class subC = sub.getClass();
    Class supC = sup.getClass();
    // The runtime classes must match exactly; a subclass on either side is rejected.
    if (!subC.equals(supC))
      throw new IllegalStateException(
        "Incompatible Schedules: Import [" + subC.getName() + "] != " + 
        sup.toPathString() + " [" + supC.getName() + ']');
    
    // The supervisor's facets are put on the imported copy first, so the copy keeps the
    // supervisor's enum range.
    if (sub.getType().is(BEnumSchedule.TYPE) && sup.getType().is(BEnumSchedule.TYPE))
    {
      ((BEnumSchedule)sub).setFacets(((BEnumSchedule)sup).getFacets());
    }
    copyOver(sub, sup);
  }

  protected static void copyOver(BAbstractSchedule src, BAbstractSchedule dest)
  {
    log.trace("copyOver");
    dest.copyFrom(src, null);
    // lastModified is set to the imported schedule's version, so the supervisor's version follows
    // what was read from the device.
    dest.set("lastModified", BScheduleDeviceExt.getVersionOf(src));
  }

  /**
   * Only weekly supervisors are checked; calendars always pass. Special events whose days are a
   * CustomSchedule, or whose day holds a TimeSchedule with a null effective value, stop the write
   * before any data is sent.
   */
  protected void validateSchedule()
  {
    BAbstractSchedule sup = getSupervisor();
    if (sup instanceof BWeeklySchedule)
    {
      BDailySchedule[] ds = ((BWeeklySchedule)sup).getSpecialEventsChildren();
      for (int i=0; i<ds.length; ++i)
      {
        BDailySchedule d = ds[i];
        if (d.getDays() instanceof BCustomSchedule)
          throw new IllegalStateException("Cannot send CustomSchedule Special Events");
        SlotCursor c = d.getDay().getProperties();
        while(c.next(BTimeSchedule.class))
        {
          if (((BTimeSchedule)c.get()).getEffectiveValue().getStatus().isNull())
            throw new IllegalStateException("Cannot write NULL-valued TimeSchedules");
        }
      }
    }
  }

  /**
   * These strings are what dataType holds, and getAsnType compares against them.
   */
  public static final String asn_null = "NULL";
  public static final String asn_boolean = "BOOLEAN";
  public static final String asn_unsigned = "Unsigned";
  public static final String asn_characterString = "Character String";
  public static final String asn_enumerated = "ENUMERATED";
  public static final String asn_unknown = "Unknown";
  
  /**
   * Subclasses return -1 when the limit is unknown and 0 when the device has no objects of this
   * kind. getSlotFacets reads both cases.
   */
  public abstract int getMaxInstance();
  
  private static final Log log = Log.getLog("bcsv3.schedule");
}
