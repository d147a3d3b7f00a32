/*
 * Tracks image sync state with four values, unknown, invalid, unsync and sync, at ordinals -1, 0,
 * 1 and 2. The int constants match those ordinals for use as switch labels. The make factories
 * turn a stored number or tag back into the shared instance.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumImageSyncState
    extends BFrozenEnum
{
    /**
     * Representation of the image sync state.
     */
    public static final int UNKNOWN = -1;
    /**
     * The values start at -1, not 0, so code that uses an ordinal as an array index must shift it
     * by one. Here INVALID holds 0, not the first constant.
     */
    public static final int INVALID = 0;
    public static final int UNSYNC = 1;
    public static final int SYNC = 2;

    public static final BBcpEnumImageSyncState unknown = new BBcpEnumImageSyncState(UNKNOWN);
    public static final BBcpEnumImageSyncState invalid = new BBcpEnumImageSyncState(INVALID);
    public static final BBcpEnumImageSyncState unsync = new BBcpEnumImageSyncState(UNSYNC);
    public static final BBcpEnumImageSyncState sync = new BBcpEnumImageSyncState(SYNC);

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpEnumImageSyncState.class);

  //////////////////////////////////////////////////////////////////
  // BFrozenEnum factories
  //////////////////////////////////////////////////////////////////

  public static final BBcpEnumImageSyncState make(int ordinal)
  {
    // Reaches the range through unknown; make(-1) returns unknown and make(2) returns sync.
    return (BBcpEnumImageSyncState)unknown.getRange().get(ordinal, false);
  }

  public static final BBcpEnumImageSyncState make(String tag)
  {
    return (BBcpEnumImageSyncState)unknown.getRange().get(tag);
  }

  /**
   * The constructor is private, so the four fields above are the only instances.
   */
  private BBcpEnumImageSyncState(int ordinal)
  {
    super(ordinal);
  }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
