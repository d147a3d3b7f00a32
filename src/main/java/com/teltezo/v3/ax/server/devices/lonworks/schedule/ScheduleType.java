package com.teltezo.v3.ax.server.devices.lonworks.schedule;

/** 
 * Simple class providing ScheduleType and data type of the schedule
 * when both are available. dataType might not be available at all
 * in which case it is set to "".
 */
public class ScheduleType
{
  private String scheduleType;
  private String dataType;
  public String getScheduleType() { return scheduleType; }
  public String getDataType() { return dataType; }
  
  @Override
  public String toString()
  {
    // Example: "boolean" with no data type prints "boolean:".
    return new StringBuffer().append(scheduleType).append(':').append(dataType).toString();
  }

  /**
   * Leaves both fields null, so toString gives "null:null" and neither getter follows the ""
   * convention.
   */
  public ScheduleType()
  {
    
  }
  
  /**
   * "" marks the data type as unavailable, as the class comment states.
   */
  public ScheduleType(String scheduleType)
  {
    this.scheduleType = scheduleType;
    this.dataType = "";
  }
  
  public ScheduleType(String scheduleType, String dataType)
  {
    this.scheduleType = scheduleType;
    this.dataType = dataType;
  }
 
}
