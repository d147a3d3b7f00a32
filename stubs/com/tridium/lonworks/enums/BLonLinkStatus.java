/* Stand-in for Niagara's com.tridium.lonworks.enums.BLonLinkStatus: state of a LonWorks link. */
package com.tridium.lonworks.enums;

import javax.baja.sys.*;

public final class BLonLinkStatus extends BFrozenEnum
{
  public static final BLonLinkStatus unbound = new BLonLinkStatus(0);
  public static final BLonLinkStatus bound = new BLonLinkStatus(1);
  public static final BLonLinkStatus partial = new BLonLinkStatus(2);
  public static final BLonLinkStatus error = new BLonLinkStatus(3);
  public static final BLonLinkStatus DEFAULT = unbound;

  public static BLonLinkStatus make(int ordinal) { return (BLonLinkStatus)unbound.getRange().get(ordinal, false); }

  private BLonLinkStatus(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonLinkStatus.class);
  public Type getType() { return TYPE; }
}
