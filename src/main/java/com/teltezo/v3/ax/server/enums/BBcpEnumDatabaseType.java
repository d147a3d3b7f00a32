/*
 * Defines a frozen enum with a single value, NiagaraAx at ordinal 0, so a field of this type can
 * hold only that value. The make factories map 0 or its tag back to the shared instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumDatabaseType
    extends BFrozenEnum
{
    public static final int NIAGARA_AX = 0;

    /**
     * Defines the type of the database.
     */
    public static final BBcpEnumDatabaseType NiagaraAx = new BBcpEnumDatabaseType(NIAGARA_AX);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumDatabaseType.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumDatabaseType make(int ordinal)
  {
    // The only ordinal defined here is 0, which returns NiagaraAx; the range is reached through
    // that one instance.
    return (BBcpEnumDatabaseType)NiagaraAx.getRange().get(ordinal, false);
  }

  public static final BBcpEnumDatabaseType make(String tag)
  {
    return (BBcpEnumDatabaseType)NiagaraAx.getRange().get(tag);
  }

  /**
   * The constructor is private on a final class, so NiagaraAx stays the sole instance.
   */
  private BBcpEnumDatabaseType(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
