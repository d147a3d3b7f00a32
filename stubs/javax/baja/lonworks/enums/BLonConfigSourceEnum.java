/* Stand-in for Niagara's javax.baja.lonworks.enums.BLonConfigSourceEnum: who owns a node's network configuration. */
package javax.baja.lonworks.enums;

import javax.baja.sys.*;

public final class BLonConfigSourceEnum extends BFrozenEnum
{
  public static final BLonConfigSourceEnum cfgLocal = new BLonConfigSourceEnum(0);
  public static final BLonConfigSourceEnum cfgExternal = new BLonConfigSourceEnum(1);
  public static final BLonConfigSourceEnum DEFAULT = cfgLocal;


  private BLonConfigSourceEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BLonConfigSourceEnum.class);
  public Type getType() { return TYPE; }
}
