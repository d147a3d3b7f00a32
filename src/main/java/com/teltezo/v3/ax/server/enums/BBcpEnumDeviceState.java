/*
 * Models a device as either onLine at ordinal 0 or offLine at ordinal 1 in a frozen enum. The int
 * constants match those ordinals so they can serve as switch labels. The make factories turn a
 * stored number or tag back into the one shared instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumDeviceState
    extends BFrozenEnum
{
    public static final int ON_LINE = 0;
    public static final int OFF_LINE = 1;

    public static final BBcpEnumDeviceState onLine = new BBcpEnumDeviceState(ON_LINE);
    public static final BBcpEnumDeviceState offLine = new BBcpEnumDeviceState(OFF_LINE);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumDeviceState.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumDeviceState make(int ordinal)
  {
    // Searches the range reached through onLine; for example, make(1) returns offLine and make(0)
    // returns onLine.
    return (BBcpEnumDeviceState)onLine.getRange().get(ordinal, false);
  }

  public static final BBcpEnumDeviceState make(String tag)
  {
    return (BBcpEnumDeviceState)onLine.getRange().get(tag);
  }

  /**
   * The constructor is private, so onLine and offLine remain the only instances.
   */
  private BBcpEnumDeviceState(int ordinal)
  {
    super(ordinal);
  }


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
