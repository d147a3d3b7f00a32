/* Stand-in for Niagara's com.tridium.bacnet.ui.device.BBacnetDeviceManager: the BACnet device manager, with its
   learn of discovered devices and the table of exported (local) objects. */
package com.tridium.bacnet.ui.device;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.mgr.MgrLearn;

public class BBacnetDeviceManager extends BDeviceManager
{
  public static final Type TYPE = Sys.loadType(BBacnetDeviceManager.class);
  public Type getType() { return TYPE; }

  protected MgrLearn makeLearn() { return new BacnetDeviceLearn(this); }

  public BTable getExportTable()
  {
    if (exportTable == null) exportTable = new BTable();
    return exportTable;
  }

  private BTable exportTable;
}
