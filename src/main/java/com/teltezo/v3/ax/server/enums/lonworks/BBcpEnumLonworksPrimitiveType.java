/*
 * Defines the four LonWorks message primitive kinds as a Niagara frozen enum: confirmed request,
 * unconfirmed request, response and error response. Each int code matches the ordinal of its
 * singleton instance. make resolves an ordinal or a tag through the enum range reached via
 * confirmedRequest.
 */
package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumLonworksPrimitiveType
  extends BFrozenEnum
{
    /**
     * Each int code must equal the ordinal given to its instance below; for example, RESPONSE is 2
     * and so is response.
     */
    public static final int CONFIRMED_REQUEST = 0;
    public static final int UNCONFIRMED_REQUEST = 1;
    public static final int RESPONSE = 2;
    public static final int ERROR_RESPONSE = 3;
    public static final BBcpEnumLonworksPrimitiveType confirmedRequest = new BBcpEnumLonworksPrimitiveType(0);
    public static final BBcpEnumLonworksPrimitiveType unconfirmedRequest = new BBcpEnumLonworksPrimitiveType(1);
    public static final BBcpEnumLonworksPrimitiveType response = new BBcpEnumLonworksPrimitiveType(2);
    public static final BBcpEnumLonworksPrimitiveType errorResponse = new BBcpEnumLonworksPrimitiveType(3);

    private BBcpEnumLonworksPrimitiveType(int ordinal) { super(ordinal); }

    public final Type getType() { return TYPE; }

    public static final BBcpEnumLonworksPrimitiveType make(int ordinal) { return (BBcpEnumLonworksPrimitiveType)confirmedRequest.getRange().get(ordinal, false); }

    public static final BBcpEnumLonworksPrimitiveType make(String tag) { return (BBcpEnumLonworksPrimitiveType)confirmedRequest.getRange().get(tag); }

    /**
     * The array descriptor passes through loadClass with false, which returns this class itself.
     * Because TYPE is declared after the four instances, they exist before it is set.
     */
    public static final Type TYPE = Sys.loadType(typeClass = loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;", false));

    static Class typeClass;
  
    static Class loadClass(String className, boolean asIs)
    {
      try {
        Class c = Class.forName(className);
      
        return asIs ? c : c.getComponentType();
        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
