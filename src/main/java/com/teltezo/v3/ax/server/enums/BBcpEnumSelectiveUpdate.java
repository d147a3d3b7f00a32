/*
 * Defines a frozen Niagara enum with two members: ptuSchedules at ordinal 0 and oemLicense at
 * ordinal 1. Callers use the shared instances directly, or get them from the make factories, which
 * look them up in the type's enum range by ordinal or by tag. DEFAULT names ptuSchedules.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumSelectiveUpdate extends BFrozenEnum {

    /********************************************************************************************
     * Declaration and definition of enumerations
     ********************************************************************************************/

    public static final int             PTU_SCHEDULES = 0;
    /**
     * Ordinals are contiguous from 0, so make(0) resolves to ptuSchedules and make(1) to
     * oemLicense.
     */
    public static final int             OEM_LICENSE   = 1;

    public static final BBcpEnumSelectiveUpdate ptuSchedules        = new BBcpEnumSelectiveUpdate(PTU_SCHEDULES);
    public static final BBcpEnumSelectiveUpdate oemLicense          = new BBcpEnumSelectiveUpdate(OEM_LICENSE);

    /*-----------------------------------------------------------------------------------------------------*/
    public static BBcpEnumSelectiveUpdate make(int ordinal)
    {
        // Any member would do as the receiver here; ptuSchedules only gives access to the range
        // that the whole type shares.
        return (BBcpEnumSelectiveUpdate) ptuSchedules.getRange().get(ordinal, false);
    }

    public static BBcpEnumSelectiveUpdate make(String tag)
    {
        return (BBcpEnumSelectiveUpdate) ptuSchedules.getRange().get(tag);
    }
    /*-----------------------------------------------------------------------------------------------------*/

    private BBcpEnumSelectiveUpdate(int ord)
    {
        super(ord);
    }

    /**
     * Static fields initialize in declaration order, so this must come after ptuSchedules; placed
     * above it, it would hold null.
     */
    public static final BBcpEnumSelectiveUpdate DEFAULT = ptuSchedules;

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BBcpEnumSelectiveUpdate.class);

}
