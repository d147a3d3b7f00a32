/* Stand-in for Niagara's com.tridium.lonworks.ui.changeable.BChangeableNvManager: the view of changeable-type NVs (the
   module uses its lexicon). */
package com.tridium.lonworks.ui.changeable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public class BChangeableNvManager extends BWbComponentView
{
  public static final Type TYPE = Sys.loadType(BChangeableNvManager.class);
  public Type getType() { return TYPE; }
}
