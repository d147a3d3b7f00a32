/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNodeState: state of a LonWorks node. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonNodeState extends BFrozenEnum
{
  public static final BLonNodeState unknown = new BLonNodeState(0);
  public static final BLonNodeState unconfigured = new BLonNodeState(1);
  public static final BLonNodeState configOnline = new BLonNodeState(2);
  public static final BLonNodeState hardOffline = new BLonNodeState(3);
  public static final BLonNodeState applicationless = new BLonNodeState(4);
  public static final BLonNodeState configOffline = new BLonNodeState(5);
  public static final BLonNodeState DEFAULT = unknown;


  /** True for a node that holds a network image (online or offline). */
  public boolean isConfigured() { return this == configOnline || this == configOffline; }

  private BLonNodeState(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonNodeState.class);
  public Type getType() { return TYPE; }
}
