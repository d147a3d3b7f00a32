/*
 * Defines a closed setting with two values, bcpConnection and manualOnly. Each int constant equals
 * the ordinal of the instance built from it, so callers can switch on getOrdinal() with these
 * constants as case labels. The make factories turn a stored number or tag back into the one
 * shared instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumCleanDevFilesOpts
    extends BFrozenEnum
{
    public static final int BCP_CONNECTION = 0;
    public static final int MANUAL_ONLY = 1;

    public static final BBcpEnumCleanDevFilesOpts bcpConnection = new BBcpEnumCleanDevFilesOpts(BCP_CONNECTION);
    public static final BBcpEnumCleanDevFilesOpts manualOnly = new BBcpEnumCleanDevFilesOpts(MANUAL_ONLY);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumCleanDevFilesOpts.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumCleanDevFilesOpts make(int ordinal)
  {
    // Looks the number up in the range of this type, reached through bcpConnection; make(0)
    // returns bcpConnection and make(1) returns manualOnly.
    return (BBcpEnumCleanDevFilesOpts)bcpConnection.getRange().get(ordinal, false);
  }

  public static final BBcpEnumCleanDevFilesOpts make(String tag)
  {
    return (BBcpEnumCleanDevFilesOpts)bcpConnection.getRange().get(tag);
  }

  private BBcpEnumCleanDevFilesOpts(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
