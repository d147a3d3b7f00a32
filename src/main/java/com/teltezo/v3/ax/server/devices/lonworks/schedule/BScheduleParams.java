package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple struct of Lon device parameters.
 * Properties with prefix cal_ describe calendars, the ones with "sch_" schedules.
 */
public class BScheduleParams extends BStruct
{
  /*-
   class BScheduleParams
   {
     properties
     {
        cal_nb     : int
        cal_unitSize : int
        cal_offset : int
        cal_CalendarEntry_nb : int
        
        sch_nb     : int
        sch_unitSize : int
        sch_offset : int
        sch_SpecialEvent_nb : int
        sch_DailySchedule_TimeValue_nb : int
        sch_SpecialEvent_TimeValue_nb : int
  
        fileIndex  : int default = -1
        
     }
   }
  -*/
  
  //region 
  /**
  * Slot for the {@code cal_nb} property.
  * Calender parameters list
  * @ see #getCal_nb  
  * @ see #setCal_nb
  */
 public static final Property cal_nb = newProperty(1, 0, null);
 /**
  * Created with flags 1 (read-only), unlike the 0 used in BDiscoverySchedule. The setters below
  * still write the slot.
  */
 public int getCal_nb() { return getInt(cal_nb);  }
 public void setCal_nb(int v) {  setInt(cal_nb, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code cal_unitSize} property.
  * Calender parameters list
  * @ see #getCal_unitSize
  * @ see #setCal_unitSize
  */
 public static final Property cal_unitSize = newProperty(1, 0, null);
 public int getCal_unitSize() { return getInt(cal_unitSize); }
 public void setCal_unitSize(int v) {  setInt(cal_unitSize, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code cal_offset} property.
  * Calender parameters list
  * @ see #getCal_offset  
  * @ see #setCal_offset
  */
 public static final Property cal_offset = newProperty(1, 0, null);
 public int getCal_offset() { return getInt(cal_offset); }
 public void setCal_offset(int v) {  setInt(cal_offset, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code cal_CalendarEntry_nb} property.
  * Calender parameters list
  * @ see #getCal_CalendarEntry_nb  
  * @ see #setCal_CalendarEntry_nb
  */
 public static final Property cal_CalendarEntry_nb = newProperty(1, 0, null);
 public int getCal_CalendarEntry_nb() { return getInt(cal_CalendarEntry_nb); }
 public void setCal_CalendarEntry_nb(int v) {  setInt(cal_CalendarEntry_nb, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code sch_nb} property.
  * Schedule parameters list
  * @ see #getSch_nb  
  * @ see #setSch_nb
  */
 public static final Property sch_nb = newProperty(1, 0, null);
 /**
  * BBcpLonScheduleExport.getMaxInstance returns this value as the highest schedule instance of the
  * device.
  */
 public int getSch_nb() { return getInt(sch_nb);  }
 public void setSch_nb(int v) {  setInt(sch_nb, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code sch_unitSize} property.
  * Schedule parameters list
  * @ see #getSch_unitSize  
  * @ see #setSch_unitSize
  */
 public static final Property sch_unitSize = newProperty(1, 0, null);
 public int getSch_unitSize() { return getInt(sch_unitSize); }
 public void setSch_unitSize(int v) {  setInt(sch_unitSize, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code sch_offset} property.
  * Schedule parameters list
  * @ see #getSch_offset  
  * @ see #setSch_offset
  */
 public static final Property sch_offset = newProperty(1, 0, null);
 public int getSch_offset() { return getInt(sch_offset); }
 public void setSch_offset(int v) {  setInt(sch_offset, v, null); }
 //endregion

 //region 
  /**
  * Slot for the {@code sch_SpecialEvent_nb} property.
  * Schedule parameters list
  * @ see #getSch_SpecialEvent_nb  
  * @ see #setSch_SpecialEvent_nb
  */
 public static final Property sch_SpecialEvent_nb = newProperty(1, 0, null);
 public int getSch_SpecialEvent_nb() { return getInt(sch_SpecialEvent_nb); }
 public void setSch_SpecialEvent_nb(int v) {  setInt(sch_SpecialEvent_nb, v, null); }
 //endregion 

 //region 
  /**
  * Slot for the {@code sch_DailySchedule_TimeValue_nb} property.
  * Schedule parameters list
  * @ see #getSch_DailySchedule_TimeValue_nb  
  * @ see #setSch_DailySchedule_TimeValue_nb
  */
 public static final Property sch_DailySchedule_TimeValue_nb = newProperty(1, 0, null);
 public int getSch_DailySchedule_TimeValue_nb() { return getInt(sch_DailySchedule_TimeValue_nb); }
 public void setSch_DailySchedule_TimeValue_nb(int v) {  setInt(sch_DailySchedule_TimeValue_nb, v, null); }
 //endregion 

 //region 
  /**
  * Slot for the {@code sch_SpecialEvent_TimeValue_nb} property.
  * Schedule parameters list
  * @ see #getSch_SpecialEvent_TimeValue_nb  
  * @ see #setSch_SpecialEvent_TimeValue_nb
  */
 public static final Property sch_SpecialEvent_TimeValue_nb = newProperty(1, 0, null);
 public int getSch_SpecialEvent_TimeValue_nb() { return getInt(sch_SpecialEvent_TimeValue_nb); }
 public void setSch_SpecialEvent_TimeValue_nb(int v) {  setInt(sch_SpecialEvent_TimeValue_nb, v, null); }
 //endregion
 
 //region Property "fileIndex"
  
  /**
   * Slot for the {@code fileIndex} property.
   * @see #getFileIndex
   * @see #setFileIndex
   */
  public static final Property fileIndex = newProperty(1, -1, null);
  /**
   * fileIndex is the only parameter defaulting to -1. All others start at 0, so a fresh struct
   * cannot be told apart from a device reporting zeros, except through this field.
   */
  public int getFileIndex() { return getInt(fileIndex); }
  public void setFileIndex(int v) { setInt(fileIndex, v, null); }
  
  //endregion Property "fileIndex"
  
  //region Type
   
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleParams.class);
 
  //endregion  
 
 public void copyFrom(BScheduleParams other)
 {
   // A null other throws NullPointerException on this first read, before any field is changed. Any
   // property added to this class needs its own line here, or copies keep the old value.
   setCal_nb(other.getCal_nb());
   setCal_offset(other.getCal_offset());
   setCal_unitSize(other.getCal_unitSize()); 
   setCal_CalendarEntry_nb(other.getCal_CalendarEntry_nb());
 
   setSch_nb(other.getSch_nb());
   setSch_offset(other.getSch_offset());
   setSch_unitSize(other.getSch_unitSize());
   setSch_SpecialEvent_nb(other.getSch_SpecialEvent_nb());
   setSch_DailySchedule_TimeValue_nb(other.getSch_DailySchedule_TimeValue_nb());
   setSch_SpecialEvent_TimeValue_nb(other.getSch_SpecialEvent_TimeValue_nb());
   
   // fileIndex is copied too, so the target ends up identical to other in all eleven values.
   setFileIndex(other.getFileIndex());
 }
  
}
