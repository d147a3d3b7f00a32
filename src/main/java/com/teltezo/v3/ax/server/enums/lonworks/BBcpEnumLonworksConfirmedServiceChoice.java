/*
 * Defines the confirmed LonWorks service requests as a Niagara frozen enum with 23 values,
 * ordinals 0 through 22. Each int constant is paired with a singleton instance built from the same
 * ordinal, so code can switch on an ordinal and turn it back into an instance through make. Both
 * make overloads look values up in the enum range reached through cpRead. TYPE gets the class's
 * Baja Type from Sys.loadType.
 */
package com.teltezo.v3.ax.server.enums.lonworks;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumLonworksConfirmedServiceChoice
  extends BFrozenEnum
{
    /**
     * These codes are for switch statements and must each equal the ordinal given to the matching
     * instance below. For example, NV_WRITE is 14 and nvWrite is built with 14; a mismatch would
     * send a switch on getOrdinal to the wrong branch.
     */
    public static final int CP_READ = 0;
    public static final int CP_WRITE = 1;
    public static final int DEV_GET_STATE = 2;
    public static final int DEV_INIT = 3;
    public static final int DEV_SYNC = 4;
    public static final int EM_SEND = 5;
    public static final int FTP_READ = 6;
    public static final int FTP_WRITE = 7;
    public static final int NV_LINK_ADD = 8;
    public static final int NV_LINK_GET_NODES = 9;
    public static final int NV_LINK_REMOVE = 10;
    public static final int NV_CHANGE_TYPE = 11;
    public static final int NV_GET_NET_MGMT_INFO = 12;
    public static final int NV_READ = 13;
    public static final int NV_WRITE = 14;
    public static final int TAG_LINK_ADD = 15;
    public static final int DEV_GET_NET_MGMT_INFO = 16;
    public static final int DEV_GET_INTERFACE_INFO= 17;
    public static final int NET_DISCOVER = 18;
    public static final int NET_COMMISSION_DEVICE = 19;
    public static final int DEV_GET_TEMPLATE = 20;
    public static final int DEV_SET_NET_MGMT_INFO = 21;
    public static final int DEV_SET_STATE = 22;
    /**
     * One instance per code. The private constructor stops code outside this class from creating
     * more.
     */
    public static final BBcpEnumLonworksConfirmedServiceChoice cpRead = new BBcpEnumLonworksConfirmedServiceChoice(0);
    public static final BBcpEnumLonworksConfirmedServiceChoice cpWrite = new BBcpEnumLonworksConfirmedServiceChoice(1);
    public static final BBcpEnumLonworksConfirmedServiceChoice devGetState = new BBcpEnumLonworksConfirmedServiceChoice(2);
    public static final BBcpEnumLonworksConfirmedServiceChoice devInit = new BBcpEnumLonworksConfirmedServiceChoice(3);
    public static final BBcpEnumLonworksConfirmedServiceChoice devSync = new BBcpEnumLonworksConfirmedServiceChoice(4);
    public static final BBcpEnumLonworksConfirmedServiceChoice emSend = new BBcpEnumLonworksConfirmedServiceChoice(5);
    public static final BBcpEnumLonworksConfirmedServiceChoice ftpRead = new BBcpEnumLonworksConfirmedServiceChoice(6);
    public static final BBcpEnumLonworksConfirmedServiceChoice ftpWrite = new BBcpEnumLonworksConfirmedServiceChoice(7);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvLinkAdd = new BBcpEnumLonworksConfirmedServiceChoice(8);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvLinkGetNodes = new BBcpEnumLonworksConfirmedServiceChoice(9);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvLinkRemove = new BBcpEnumLonworksConfirmedServiceChoice(10);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvChangeType = new BBcpEnumLonworksConfirmedServiceChoice(11);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvGetNetMgmtInfo = new BBcpEnumLonworksConfirmedServiceChoice(12);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvRead = new BBcpEnumLonworksConfirmedServiceChoice(13);
    public static final BBcpEnumLonworksConfirmedServiceChoice nvWrite = new BBcpEnumLonworksConfirmedServiceChoice(14);
    public static final BBcpEnumLonworksConfirmedServiceChoice tagLinkAdd = new BBcpEnumLonworksConfirmedServiceChoice(15);
    public static final BBcpEnumLonworksConfirmedServiceChoice devGetNetMgmtInfo = new BBcpEnumLonworksConfirmedServiceChoice(16);
    public static final BBcpEnumLonworksConfirmedServiceChoice devGetInterfaceInfo= new BBcpEnumLonworksConfirmedServiceChoice(17);
    public static final BBcpEnumLonworksConfirmedServiceChoice netDiscover= new BBcpEnumLonworksConfirmedServiceChoice(18);
    public static final BBcpEnumLonworksConfirmedServiceChoice netCommissionDevice= new BBcpEnumLonworksConfirmedServiceChoice(19);
    public static final BBcpEnumLonworksConfirmedServiceChoice devGetTemplate= new BBcpEnumLonworksConfirmedServiceChoice(20);
    public static final BBcpEnumLonworksConfirmedServiceChoice devSetNetMgmtInfo= new BBcpEnumLonworksConfirmedServiceChoice(21);
    public static final BBcpEnumLonworksConfirmedServiceChoice devSetState= new BBcpEnumLonworksConfirmedServiceChoice(22);
    
    private BBcpEnumLonworksConfirmedServiceChoice(int ordinal) { super(ordinal); }

    public final Type getType() { return TYPE; }
  
    /**
     * Turns a numeric ordinal into its instance by looking it up in the range obtained from
     * cpRead, so 13 yields nvRead.
     */
    public static final BBcpEnumLonworksConfirmedServiceChoice make(int ordinal) { return (BBcpEnumLonworksConfirmedServiceChoice)cpRead.getRange().get(ordinal, false); }


    /**
     * Looks an instance up by its tag string in the same range that the ordinal overload uses.
     */
    public static final BBcpEnumLonworksConfirmedServiceChoice make(String tag) { return (BBcpEnumLonworksConfirmedServiceChoice)cpRead.getRange().get(tag); }

    /**
     * loadClass receives this class's array descriptor, and with false it returns the component
     * type, which is this class itself. That class is also stored in typeClass. TYPE is declared
     * after every instance, so static initialization builds all 23 instances first.
     */
    public static final Type TYPE = Sys.loadType(typeClass = loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;", false));

    /**
     * This field has no initializer, so the class stored while TYPE was being initialized stays in
     * place. An initializer such as = null would run after TYPE's and clear it.
     */
    static Class typeClass;
  
    /**
     * Returns the named class when asIs is true, and its component type otherwise. A missing class
     * is rethrown as NoClassDefFoundError, which makes this class's static initialization fail.
     */
    static Class loadClass(String className, boolean asIs)
    {
        try { Class c = Class.forName(className);
      
        return asIs ? c : c.getComponentType();
        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
