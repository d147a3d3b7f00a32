/* Stand-in for Niagara's javax.baja.ui.enums.BHalign: horizontal alignment. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHalign extends BFrozenEnum
{
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);
  /**
   * Niagara's enum also has right, which this stub lacks.
   */
  public static final BHalign fill = new BHalign(2);

  public static final BHalign DEFAULT = left;

  public static BHalign make(int ordinal) { return (BHalign)left.getRange().get(ordinal, false); }

  private BHalign(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHalign.class);
  public Type getType() { return TYPE; }
}
