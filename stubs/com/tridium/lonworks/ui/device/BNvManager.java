/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BNvManager: the manager of a LonWorks device's network variables. */
package com.tridium.lonworks.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class BNvManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BNvManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new NvModel(this); }
}
