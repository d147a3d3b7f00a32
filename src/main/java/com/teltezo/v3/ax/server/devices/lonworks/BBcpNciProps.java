/*
 * Read-only struct holding a cp type string, empty by default, and a device-specific flag, false
 * by default, both set through their setters.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBcpNciProps 
   extends BStruct
{
/**
 * READONLY marks the slot read-only to users; code can still change it with setCpType.
 */
public static final Property cpType = newProperty(Flags.READONLY, "", null);
public String getCpType() { return getString(cpType); }
public void setCpType(String v) { setString(cpType, v, null); }

public static final Property deviceSpecific = newProperty(Flags.READONLY, false, null);
public boolean getDeviceSpecific() { return getBoolean(deviceSpecific); }
public void setDeviceSpecific(boolean v) { setBoolean(deviceSpecific, v, null); }

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BBcpNciProps.class);
}
