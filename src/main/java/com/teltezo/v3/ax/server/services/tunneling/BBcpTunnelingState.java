/*
 * Frozen three-value enum choosing whether a BCP tunneling option is on, off, or taken from the
 * station's Fox service. BBcpTunnelingSettings compares a property's ordinal against these
 * constants and asks BFoxService only for the third value.
 */
package com.teltezo.v3.ax.server.services.tunneling;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpTunnelingState
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final int ENABLED = 0;
  public static final int DISABLED = 1;
  /**
   * Any ordinal other than ENABLED or DISABLED reaches the BFoxService lookup in
   * BBcpTunnelingSettings.
   */
  public static final int USE_FOX_SETTINGS = 2;
  
  /**
   * BBcpTunnelingState constant
   **/
  public static final BBcpTunnelingState enabled = new BBcpTunnelingState(ENABLED);
  public static final BBcpTunnelingState disabled = new BBcpTunnelingState(DISABLED);
  public static final BBcpTunnelingState useFoxSettings = new BBcpTunnelingState(USE_FOX_SETTINGS);
  
  //region Type
  
  @Override
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpTunnelingState.class);
  
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BBcpTunnelingState(int ordinal) {
    super(ordinal);
  }

  /**
   * Both factories resolve through the range of an existing constant, so they return the shared
   * instances.
   */
  public static final BBcpTunnelingState make(int ordinal)
  {
    return (BBcpTunnelingState) enabled.getRange().get(ordinal, false);
  }

  public static final BBcpTunnelingState make(String tag)
  {
    return (BBcpTunnelingState) enabled.getRange().get(tag);
  }
}
