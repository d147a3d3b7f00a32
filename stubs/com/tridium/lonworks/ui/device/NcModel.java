/* Stand-in for Niagara's com.tridium.lonworks.ui.device.NcModel: rows are network configs (config properties). */
package com.tridium.lonworks.ui.device;

import javax.baja.lonworks.BNetworkConfig;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class NcModel extends MgrModel
{
  public NcModel(BNcManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BNetworkConfig.TYPE }; }
}
