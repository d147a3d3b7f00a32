/*
 * Names the two ends of a link as a frozen enum, source at ordinal 0 and destination at ordinal 1.
 * The int constants serve as switch labels. The make factories map a number or tag back to the
 * shared instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumLinkNodeType
    extends BFrozenEnum
{
    public static final int SOURCE = 0;
    public static final int DESTINATION = 1;

    public static final BBcpEnumLinkNodeType source = new BBcpEnumLinkNodeType(SOURCE);
    public static final BBcpEnumLinkNodeType destination = new BBcpEnumLinkNodeType(DESTINATION);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumLinkNodeType.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumLinkNodeType make(int ordinal)
  {
    // Reaches the shared range through source; make(1) returns destination and make(0) returns
    // source.
    return (BBcpEnumLinkNodeType)source.getRange().get(ordinal, false);
  }

  public static final BBcpEnumLinkNodeType make(String tag)
  {
    return (BBcpEnumLinkNodeType)source.getRange().get(tag);
  }

  /**
   * The constructor is private on a final class, so source and destination are the only instances.
   */
  private BBcpEnumLinkNodeType(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
