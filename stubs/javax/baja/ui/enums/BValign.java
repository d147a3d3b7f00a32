/* Stand-in for Niagara's javax.baja.ui.enums.BValign: vertical alignment. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BValign extends BFrozenEnum
{
  /**
   * Only center here; Niagara also has top, bottom, fill.
   */
  public static final BValign center = new BValign(0);

  public static final BValign DEFAULT = center;

  public static BValign make(int ordinal) { return (BValign)center.getRange().get(ordinal, false); }

  private BValign(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BValign.class);
  public Type getType() { return TYPE; }
}
