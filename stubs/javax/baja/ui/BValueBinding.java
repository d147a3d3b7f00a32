/* Stand-in for Niagara's javax.baja.ui.BValueBinding: a binding that shows its target's value. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BValueBinding extends BBinding
{
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }
}
