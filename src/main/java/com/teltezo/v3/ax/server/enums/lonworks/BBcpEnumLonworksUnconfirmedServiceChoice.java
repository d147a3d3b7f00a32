/*
 * Defines the three unconfirmed LonWorks service notifications as a Niagara frozen enum: tag
 * update, service pin received and device table update. The int codes and the singleton instances
 * share the ordinals 0 to 2. make maps an ordinal or a tag back to an instance through the enum
 * range of tagUpdate.
 */
package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumLonworksUnconfirmedServiceChoice
  extends BFrozenEnum
{
    /**
     * Each int code must match the ordinal of its instance below; for example,
     * NET_DEVICE_TABLE_UPDATE is 2 and netDeviceTableUpdate is built with 2.
     */
    public static final int TAG_UPDATE = 0;
    public static final int NET_SERVICE_PIN_RECEIVED = 1;
    public static final int NET_DEVICE_TABLE_UPDATE = 2;
    public static final BBcpEnumLonworksUnconfirmedServiceChoice tagUpdate = new BBcpEnumLonworksUnconfirmedServiceChoice(0);
    public static final BBcpEnumLonworksUnconfirmedServiceChoice netServicePinReceived = new BBcpEnumLonworksUnconfirmedServiceChoice(1);
    public static final BBcpEnumLonworksUnconfirmedServiceChoice netDeviceTableUpdate = new BBcpEnumLonworksUnconfirmedServiceChoice(2);

    private BBcpEnumLonworksUnconfirmedServiceChoice(int ordinal) { super(ordinal); }

    public final Type getType() { return TYPE; }

    public static final BBcpEnumLonworksUnconfirmedServiceChoice make(int ordinal) { return (BBcpEnumLonworksUnconfirmedServiceChoice)tagUpdate.getRange().get(ordinal, false); }

    public static final BBcpEnumLonworksUnconfirmedServiceChoice make(String tag) { return (BBcpEnumLonworksUnconfirmedServiceChoice)tagUpdate.getRange().get(tag); }

    /**
     * Class.forName loads the array type, and loadClass with false returns its component type,
     * which is this class. A failed load surfaces as NoClassDefFoundError during static
     * initialization.
     */
    public static final Type TYPE = Sys.loadType(typeClass = loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksUnconfirmedServiceChoice;", false));

    static Class typeClass;
  
    static Class loadClass(String className, boolean asIs)
    {
      try {
        Class c = Class.forName(className);
      
        return asIs ? c : c.getComponentType();
        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
