/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonConfigScope: what a configuration property applies to. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonConfigScope extends BFrozenEnum
{
  public static final BLonConfigScope node = new BLonConfigScope(0);
  public static final BLonConfigScope object = new BLonConfigScope(1);
  public static final BLonConfigScope nv = new BLonConfigScope(2);
  public static final BLonConfigScope DEFAULT = node;

  public static BLonConfigScope make(int ordinal) { return (BLonConfigScope)node.getRange().get(ordinal, false); }

  private BLonConfigScope(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonConfigScope.class);
  public Type getType() { return TYPE; }
}
