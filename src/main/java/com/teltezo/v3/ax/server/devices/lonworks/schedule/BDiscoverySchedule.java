package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct holding the details of a discovered Lon schedule.
 */
public class BDiscoverySchedule extends BStruct
{
  /*-
  class BDiscoverySchedule
  {
    properties
    {
      objectName :       String
                         default = ""

      objectType :       String
                         default = ""

      objectInstance :   int
                         default = -1

      dataType :         String
                         default = ""

      scheduleType :     String
                         default = ""
    }
  }
-*/
  public String getObjectName(){ return getString(objectName); }
  /**
   * Like all setters here, this passes a null context.
   */
  public void setObjectName(String value){ setString(objectName, value, null); }

  public String getObjectType(){ return getString(objectType); }
  public void setObjectType(String value){ setString(objectType, value, null); }

  /**
   * Reads -1 until an instance is set.
   */
  public int getObjectInstance(){ return getInt(objectInstance); }
  public void setObjectInstance(int value){ setInt(objectInstance, value, null); }

  public String getDataType(){ return getString(dataType); }
  public void setDataType(String value){ setString(dataType, value, null); }

  public String getScheduleType(){ return getString(scheduleType); }
  public void setScheduleType(String value){ setString(scheduleType, value, null); }

  //region Property "objectName"

  /**
   * Slot for the {@code objectName} property.
   * @see #getObjectName
   * @see #setObjectName
   */
  public static final Property objectName = newProperty(0, "", null);

  //endregion Property "objectName"

  //region Property "objectType"

  /**
   * Slot for the {@code objectType} property.
   * @see #getObjectType
   * @see #setObjectType
   */
  public static final Property objectType = newProperty(0, "", null);

  //endregion Property "objectType"

  //region Property "objectInstance"

  /**
   * Slot for the {@code objectInstance} property.
   * @see #getObjectInstance
   * @see #setObjectInstance
   */
  public static final Property objectInstance = newProperty(0, -1, null);

  //endregion Property "objectInstance"

  //region Property "dataType"

  /**
   * Slot for the {@code dataType} property.
   * @see #getDataType
   * @see #setDataType
   */
  public static final Property dataType = newProperty(0, "", null);

  //endregion Property "dataType"

  //region Property "scheduleType"

  /**
   * Slot for the {@code scheduleType} property.
   * @see #getScheduleType
   * @see #setScheduleType
   */
  public static final Property scheduleType = newProperty(0, "", null);

  //endregion Property "scheduleType"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoverySchedule.class);

  //endregion Type

  public BDiscoverySchedule()
  {
  }

  /**
   * Sets all five properties in order. No argument is validated, so null strings and -1 instances
   * are stored as given.
   */
  public BDiscoverySchedule(String name, String objType, int objInstance, String dataType, String scheduleType)
  {
    setObjectName(name);
    setObjectType(objType);
    setObjectInstance(objInstance);
    setDataType(dataType);
    setScheduleType(scheduleType);

    // Logged at trace level only. Name and instance are left out of this message.
    ScheduleSupport0.log().trace("object type: " + objType + ", , datatype:" + dataType + ", scheduleType:" + scheduleType);
  }

  @Override
  public String toString(Context context)
  {
    // Example: name "S1", type "schedule", instance 3, data type "bool" and schedule type
    // "boolean" give "DiscSched:S1[schedule:3]:bool -> boolean". Unset fields print as "" and -1.
    StringBuffer sb = new StringBuffer();
    sb.append("DiscSched:").append(getObjectName()).append("[").append(getObjectType()).append(':').
      append(getObjectInstance()).append(']').append(':').append(getDataType()).append(" -> ").append(getScheduleType());
    return sb.toString();
  }
}
