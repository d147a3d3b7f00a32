package com.teltezo.v3.ax.server.enums.bacnet;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy sync mode as configured by a policy. INHERIT defers to a default
 * BBcpEnumProxySyncMode; the other values map onto BBcpEnumProxySyncMode by ordinal.
 */
@NiagaraEnum(
  range = {
    @Range(value = "inherit", ordinal = BBcpEnumPolicyProxySyncMode.INHERIT),
    @Range(value = "disabled", ordinal = BBcpEnumPolicyProxySyncMode.DISABLED),
    @Range(value = "updateToDev", ordinal = BBcpEnumPolicyProxySyncMode.UPDATE_TO_DEV),
    @Range(value = "mirror", ordinal = BBcpEnumPolicyProxySyncMode.MIRROR)
  }
)
@NiagaraType
public final class BBcpEnumPolicyProxySyncMode
        extends
            BFrozenEnum
{

    /**
     * Factory method with ordinal.
     */
    public static BBcpEnumPolicyProxySyncMode make(int ordinal) { return (BBcpEnumPolicyProxySyncMode)inherit.getRange().get(ordinal, false); }

    /**
     * Factory method with tag.
     */
    public static BBcpEnumPolicyProxySyncMode make(String tag) { return (BBcpEnumPolicyProxySyncMode)inherit.getRange().get(tag); }

    /**
     * Private constructor.
     */
    private BBcpEnumPolicyProxySyncMode(int ordinal)
    {
        super(ordinal);
    }

    // Ordinal Constants ------------------------------------------------
    /**
     * Constant
     */
    public static final int INHERIT = 0;
    /**
     * Constant
     */
    public static final int DISABLED = 1;
    /**
     * Constant
     */
    public static final int UPDATE_TO_DEV = 2;
    /**
     * Constant
     */
    public static final int MIRROR = 3;

    // Tag Constants ----------------------------------------------------
    /**
     * Constant
     */
    public static final BBcpEnumPolicyProxySyncMode inherit = new BBcpEnumPolicyProxySyncMode(INHERIT);
    /**
     * Constant
     */
    public static final BBcpEnumPolicyProxySyncMode disabled = new BBcpEnumPolicyProxySyncMode(DISABLED);
    /**
     * Constant
     */
    public static final BBcpEnumPolicyProxySyncMode updateToDev = new BBcpEnumPolicyProxySyncMode(UPDATE_TO_DEV);
    /**
     * Constant
     */
    public static final BBcpEnumPolicyProxySyncMode mirror = new BBcpEnumPolicyProxySyncMode(MIRROR);

    // Definitions ------------------------------------------------------

    /**
     * Define the default mode value.
     */
    public static final BBcpEnumPolicyProxySyncMode DEFAULT = inherit;

    /**
     * Work with Java types.
     */
    public Type getType() { return TYPE; }

    /**
     * The Type of this object.
     */
    public static final Type TYPE = Sys.loadType(BBcpEnumPolicyProxySyncMode.class);
    
    // resolution methods
    public boolean isInherit() { return getOrdinal() == INHERIT; }

    // Resolves a policy value to a concrete sync mode. INHERIT returns defaultMode exactly as
    // passed, including null. Every other value is mapped by ordinal, e.g. mirror (3) gives
    // BBcpEnumProxySyncMode.mirror.
    public BBcpEnumProxySyncMode toProxySyncMode (BBcpEnumProxySyncMode defaultMode) {
      // INHERIT is tested first because BBcpEnumProxySyncMode has no ordinal 0 to map it to.
      if ( isInherit() ) {
        return defaultMode;
      } else { 
        // Relies on DISABLED, UPDATE_TO_DEV and MIRROR having the same ordinals (1, 2, 3) in both
        // enums. Renumbering either side silently changes the result.
        return BBcpEnumProxySyncMode.make(getOrdinal());
      }
    }
                                                             
}
