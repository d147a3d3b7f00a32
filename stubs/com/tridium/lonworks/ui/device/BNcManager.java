/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BNcManager: the manager of a LonWorks device's network configs. */
package com.tridium.lonworks.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class BNcManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BNcManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new NcModel(this); }
}
