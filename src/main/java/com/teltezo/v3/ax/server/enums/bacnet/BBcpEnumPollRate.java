/*
 * Defines a frozen Niagara enum of four poll-rate levels, disabled, slow, normal and fast, at
 * ordinals 0 to 3. The make factories map an ordinal or a tag to the shared singleton through the
 * type's range, and DEFAULT is disabled.
 */
package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Decides how often the station must actively poll the device for updates.
 */
public final class BBcpEnumPollRate
        extends
            BFrozenEnum
{

    /********************************************************************************************
     * Declaration and definition of enumerations
     ********************************************************************************************/
    public static final int             DISABLED = 0;
    public static final int             SLOW     = 1;
    public static final int             NORMAL   = 2;
    /**
     * The values are contiguous from 0 to 3, so make(2) yields normal and make(3) yields fast.
     */
    public static final int             FAST     = 3;

    public static final BBcpEnumPollRate      disabled           = new BBcpEnumPollRate(DISABLED);
    public static final BBcpEnumPollRate      slow               = new BBcpEnumPollRate(SLOW);
    public static final BBcpEnumPollRate      normal             = new BBcpEnumPollRate(NORMAL);
    public static final BBcpEnumPollRate      fast               = new BBcpEnumPollRate(FAST);

    /*----------------------------------------------------------------------------------------------- */
    public static BBcpEnumPollRate make(int tag) 
    { 
      // disabled serves only as a handle on the range common to all four members; any other member
      // would return the same result.
      return (BBcpEnumPollRate)disabled.getRange().get(tag, false);  
    }  
                                                             
    public static BBcpEnumPollRate make(String tag)  
    { 
      return (BBcpEnumPollRate)disabled.getRange().get(tag);
    }
    /*----------------------------------------------------------------------------------------------- */

    private BBcpEnumPollRate(int tag)
    {
      super(tag);
    }
    
    /**
     * Declared after disabled, so static initialization has already set it; the default is the
     * member with ordinal 0.
     */
    public static final BBcpEnumPollRate DEFAULT = disabled;
    
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBcpEnumPollRate.class);
}
