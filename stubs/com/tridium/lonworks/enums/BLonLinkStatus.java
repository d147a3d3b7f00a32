/* Stand-in for Niagara's com.tridium.lonworks.enums.BLonLinkStatus. */
package com.tridium.lonworks.enums;

public final class BLonLinkStatus extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonLinkStatus.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BLonLinkStatus(int o) { super(o); }
}
