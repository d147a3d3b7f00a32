/*
 * Groups three properties attached to a config parameter: a type string, an array index and a
 * device-specific flag. The device-specific flag, combined with the global auto-refresh setting,
 * decides whether BBcpConfigParameter is polled by the BBcp poll service.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpCpProps extends BStruct
{
  public static final Property cpType;
  public static final Property arrayIndex;
  public static final Property deviceSpecific;

  public String getCpType()
  {
    return getString(cpType);
  }
  public void setCpType(String v) { setString(cpType, v, null); }

  public int getArrayIndex() {
    return getInt(arrayIndex);
  }
  public void setArrayIndex(int v) { setInt(arrayIndex, v, null); }

  public boolean getDeviceSpecific() {
    return getBoolean(deviceSpecific);
  }
  public void setDeviceSpecific(boolean v) { setBoolean(deviceSpecific, v, null); }

  public Type getType() {
    return TYPE; } 
  public static final Type TYPE;
  static Class cachedClass;

 /**
  * Resolves an array class name and returns its component type unless keepArray is set; a missing
  * class becomes NoClassDefFoundError.
  */
 static Class loadClass(String className, boolean keepArray)
  {
    try { Class c = Class.forName(className);
      if (!keepArray) {
        c = c.getComponentType();
      }
      return c;
    } catch (ClassNotFoundException e) {
      String message = e.getMessage();
      throw new NoClassDefFoundError(message);
    }
  } 

  static { cpType = newProperty(1, "", null);
    // Properties are created with flag value 1 and with defaults of -1 for arrayIndex and false
    // for deviceSpecific, before TYPE is loaded.
    arrayIndex = newProperty(1, -1, null);
    deviceSpecific = newProperty(1, false, null);
    Class c = cachedClass;
    if (c == null) {
      // resolved through the array type name, then reduced to its component type
      c = loadClass("[Lcom.teltezo.v3.ax.server.devices.lonworks.BBcpCpProps;", false);
      cachedClass = c;
    }
    TYPE = Sys.loadType(c);
  }
}
