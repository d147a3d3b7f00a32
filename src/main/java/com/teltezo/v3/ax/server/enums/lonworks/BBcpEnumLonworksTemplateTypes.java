/*
 * Defines the two sources of a LonWorks device template, the device itself and a file, as a
 * Niagara frozen enum. Each int code matches the ordinal of its instance, and make resolves an
 * ordinal or a tag through the range of fromDevice.
 */
package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumLonworksTemplateTypes
  extends BFrozenEnum
{
    public static final int FROM_DEVICE = 0;
    public static final int FROM_FILE = 1;
    public static final BBcpEnumLonworksTemplateTypes fromDevice = new BBcpEnumLonworksTemplateTypes(0);
    public static final BBcpEnumLonworksTemplateTypes fromFile = new BBcpEnumLonworksTemplateTypes(1);

    private BBcpEnumLonworksTemplateTypes(int ordinal) { super(ordinal); }

    public final Type getType() { return TYPE; }

    /**
     * Returns the instance for an ordinal from fromDevice's enum range: 0 gives fromDevice and 1
     * gives fromFile.
     */
    public static final BBcpEnumLonworksTemplateTypes make(int ordinal) { return (BBcpEnumLonworksTemplateTypes)fromDevice.getRange().get(ordinal, false); }

    public static final BBcpEnumLonworksTemplateTypes make(String tag) { return (BBcpEnumLonworksTemplateTypes)fromDevice.getRange().get(tag); }

    public static final Type TYPE = Sys.loadType(typeClass = loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksTemplateTypes;", false));

    /**
     * With no initializer, this keeps the class assigned while TYPE is being initialized.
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
