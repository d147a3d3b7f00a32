/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BLonDevMgrTable: the table of the LonWorks device manager. */
package com.tridium.lonworks.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

public class BLonDevMgrTable extends BMgrTable
{
  public BLonDevMgrTable(MgrModel model) { super(model); }

  public static final Type TYPE = Sys.loadType(BLonDevMgrTable.class);
  public Type getType() { return TYPE; }
}
