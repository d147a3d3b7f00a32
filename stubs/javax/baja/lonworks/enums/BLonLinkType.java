/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonLinkType: kind of binding made for a LonWorks link. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonLinkType extends BFrozenEnum
{
  public static final BLonLinkType unknown = new BLonLinkType(0);
  public static final BLonLinkType standard = new BLonLinkType(1);
  public static final BLonLinkType reliable = new BLonLinkType(2);
  public static final BLonLinkType critical = new BLonLinkType(3);
  public static final BLonLinkType DEFAULT = unknown;


  private BLonLinkType(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonLinkType.class);
  public Type getType() { return TYPE; }
}
