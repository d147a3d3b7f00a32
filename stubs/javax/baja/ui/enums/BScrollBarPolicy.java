/* Stand-in for Niagara's javax.baja.ui.enums.BScrollBarPolicy: when a scroll bar shows. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BScrollBarPolicy extends BFrozenEnum
{
  /**
   * Only asNeeded exists here; Niagara also has always and never.
   */
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);

  public static final BScrollBarPolicy DEFAULT = asNeeded;

  public static BScrollBarPolicy make(int ordinal) { return (BScrollBarPolicy)asNeeded.getRange().get(ordinal, false); }

  private BScrollBarPolicy(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
  public Type getType() { return TYPE; }
}
