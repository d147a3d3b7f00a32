/*
 * Defines four modes for which NVs count as non-critical as a Niagara frozen enum: none, all, NVOS
 * and analog NVOS. Each int code shares its ordinal with a singleton instance. make looks an
 * ordinal or a tag up in the enum range reached through none.
 */
package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumNonCriticalNvSetMode
  extends BFrozenEnum
{
    /**
     * Each int code must equal the ordinal given to its instance; for example, ANALOG_NVOS is 3
     * and analogNvos is built with 3.
     */
    public static final int NONE = 0;
    public static final int ALL = 1;
    public static final int NVOS = 2;
    public static final int ANALOG_NVOS = 3;
    public static final BBcpEnumNonCriticalNvSetMode none = new BBcpEnumNonCriticalNvSetMode(0);
    public static final BBcpEnumNonCriticalNvSetMode all = new BBcpEnumNonCriticalNvSetMode(1);
    public static final BBcpEnumNonCriticalNvSetMode nvos = new BBcpEnumNonCriticalNvSetMode(2);
    public static final BBcpEnumNonCriticalNvSetMode analogNvos = new BBcpEnumNonCriticalNvSetMode(3);

    private BBcpEnumNonCriticalNvSetMode(int ordinal) { super(ordinal); }

    public final Type getType() { return TYPE; }

    /**
     * Resolves an ordinal through the range obtained from none, so 2 yields nvos.
     */
    public static final BBcpEnumNonCriticalNvSetMode make(int ordinal) { return (BBcpEnumNonCriticalNvSetMode)none.getRange().get(ordinal, false); }

    public static final BBcpEnumNonCriticalNvSetMode make(String tag) { return (BBcpEnumNonCriticalNvSetMode)none.getRange().get(tag); }

    public static final Type TYPE = Sys.loadType(typeClass = loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumNonCriticalNvSetMode;", false));

    /**
     * Having no initializer keeps the value assigned while TYPE is initialized above from being
     * overwritten.
     */
    static Class typeClass;
  
    static Class loadClass(String className, boolean asIs)
    {
      try {
        Class c = Class.forName(className);
      
        return asIs ? c : c.getComponentType();
        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
