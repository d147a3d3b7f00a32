/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonNvDirection: direction of a network variable. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonNvDirection extends BFrozenEnum
{
  public static final BLonNvDirection input = new BLonNvDirection(0);
  public static final BLonNvDirection output = new BLonNvDirection(1);
  public static final BLonNvDirection DEFAULT = input;

  public static BLonNvDirection make(String tag) { return (BLonNvDirection)input.getRange().get(tag); }

  private BLonNvDirection(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonNvDirection.class);
  public Type getType() { return TYPE; }
}
