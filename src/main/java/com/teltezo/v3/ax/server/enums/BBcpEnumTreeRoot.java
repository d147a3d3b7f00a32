/*
 * Frozen Baja enum of five fixed tree-root choices with ordinals 0 to 4. Both make overloads
 * resolve through the range reached from AllDevices and hand back the matching shared constant, so
 * callers compare and store these instances rather than creating their own.
 */
package com.teltezo.v3.ax.server.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBcpEnumTreeRoot extends BFrozenEnum
{
  /**
   * Get the type().
   */
  public final Type getType() { return TYPE; }

  /**
   * Get the enum in the range with the specified ordinal.
   */
  public static final BBcpEnumTreeRoot make(int ordinal)
  {
    // Any member's range holds all five entries, so make(4) yields AllLonworksBcpDevices.
    return (BBcpEnumTreeRoot)AllDevices.getRange().get(ordinal, false);
  }

  /**
   * Get the enum in the range with the specified ordinalName.
   */
  public static final BBcpEnumTreeRoot make(String ordinalName)
  {
    return (BBcpEnumTreeRoot)AllDevices.getRange().get(ordinalName);
  }
  
  /**
   * Private constructor.
   */
  private BBcpEnumTreeRoot(int ordinal) { super(ordinal); }

  public static final int ALL_DEVICES = 0;
  public static final BBcpEnumTreeRoot AllDevices = 
    new BBcpEnumTreeRoot(ALL_DEVICES);
  
  public static final int ALL_BACNET_DEVICES = 1;
  public static final BBcpEnumTreeRoot AllBacnetDevices = 
    new BBcpEnumTreeRoot(ALL_BACNET_DEVICES);
  
  public static final int ALL_LONWORKS_DEVICES = 2;
  public static final BBcpEnumTreeRoot AllLonworksDevices = 
    new BBcpEnumTreeRoot(ALL_LONWORKS_DEVICES);

  /**
   * make(int) matches on these numbers, so FromStart keeps 3 and the BCP entry takes 4;
   * renumbering would make an existing int resolve to a different member.
   */
  public static final int FROM_START = 3;
  public static final BBcpEnumTreeRoot FromStart = 
    new BBcpEnumTreeRoot(FROM_START);

  public static final int ALL_LONWORKS_BCP_DEVICES = 4;
  public static final BBcpEnumTreeRoot AllLonworksBcpDevices = 
    new BBcpEnumTreeRoot(ALL_LONWORKS_BCP_DEVICES);

  public static final Type TYPE = Sys.loadType(BBcpEnumTreeRoot.class);
}
