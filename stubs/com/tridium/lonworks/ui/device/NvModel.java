/* Stand-in for Niagara's com.tridium.lonworks.ui.device.NvModel: rows are network variables. */
package com.tridium.lonworks.ui.device;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class NvModel extends MgrModel
{
  public NvModel(BNvManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BNetworkVariable.TYPE }; }
}
