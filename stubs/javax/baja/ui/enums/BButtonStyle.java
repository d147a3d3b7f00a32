/* Stand-in for Niagara's javax.baja.ui.enums.BButtonStyle: how a button is drawn. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BButtonStyle extends BFrozenEnum
{
  /**
   * Only this one style exists here; Niagara's enum defines several.
   */
  public static final BButtonStyle toolBar = new BButtonStyle(0);

  public static final BButtonStyle DEFAULT = toolBar;

  public static BButtonStyle make(int ordinal) { return (BButtonStyle)toolBar.getRange().get(ordinal, false); }

  private BButtonStyle(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
  public Type getType() { return TYPE; }
}
