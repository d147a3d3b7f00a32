/* Stand-in for Niagara's javax.baja.workbench.view.BWbViewBinding: binds a workbench view (its parent) to an ord. */
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.workbench.BWbEditor;

public class BWbViewBinding extends BBinding
{
  public BWbEditor getView() { return (BWbEditor)getWidget(); }

  public static final Type TYPE = Sys.loadType(BWbViewBinding.class);
  public Type getType() { return TYPE; }
}
