/*
 * Defines a frozen Niagara enum of three proxy sync modes, disabled, updateToDev and mirror, at
 * ordinals 1 to 3, with isDisabled, isUpdateToDev and isMirror tests on the ordinal.
 * BBcpEnumPolicyProxySyncMode.toProxySyncMode builds values here with make(getOrdinal()), so these
 * ordinals must stay equal to that enum's non-inherit ones.
 */
package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Determines how a proxy point is synchronized with its device:
 * DISABLED, UPDATE_TO_DEV or MIRROR.
 */
@NiagaraEnum(
  range = {
    @Range(value = "disabled", ordinal = BBcpEnumProxySyncMode.DISABLED),
    @Range(value = "updateToDev", ordinal = BBcpEnumProxySyncMode.UPDATE_TO_DEV),
    @Range(value = "mirror", ordinal = BBcpEnumProxySyncMode.MIRROR)
  }
)
@NiagaraType
public final class BBcpEnumProxySyncMode
        extends
            BFrozenEnum
{

    /**
     * Factory method with ordinal.
     */
    public static BBcpEnumProxySyncMode make(int ordinal) { return (BBcpEnumProxySyncMode)disabled.getRange().get(ordinal, false); }

    /**
     * Factory method with tag.
     */
    public static BBcpEnumProxySyncMode make(String tag) { return (BBcpEnumProxySyncMode)disabled.getRange().get(tag); }

    /**
     * Private constructor.
     */
    private BBcpEnumProxySyncMode(int ordinal)
    {
        super(ordinal);
    }

    // Starting at 1 keeps these values equal to the policy enum's DISABLED, UPDATE_TO_DEV and
    // MIRROR; a policy mirror at ordinal 3 converts through make(3) to mirror here.
    public static final int DISABLED      = 1;
    public static final int UPDATE_TO_DEV      = 2;
    public static final int MIRROR             = 3;

    public static final BBcpEnumProxySyncMode disabled = new BBcpEnumProxySyncMode(DISABLED);
    public static final BBcpEnumProxySyncMode updateToDev = new BBcpEnumProxySyncMode(UPDATE_TO_DEV);
    public static final BBcpEnumProxySyncMode mirror = new BBcpEnumProxySyncMode(MIRROR);
    
    
    // Declared after disabled so that static initialization has already created it; the default is
    // the ordinal-1 member.
    public static final BBcpEnumProxySyncMode DEFAULT = disabled;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBcpEnumProxySyncMode.class);

    // resolution methods
    public boolean isMirror() { return getOrdinal() == MIRROR; }
    // Each test compares the ordinal alone, so it holds for any instance carrying that ordinal,
    // and at most one of the three is true for a given value.
    public boolean isUpdateToDev() { return getOrdinal() == UPDATE_TO_DEV; }
    public boolean isDisabled()    { return getOrdinal() == DISABLED; }

}
