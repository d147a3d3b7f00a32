/* Stand-in for Niagara's javax.baja.driver.ui.device.BDeviceManager: the manager of a network's devices. */
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public abstract class BDeviceManager extends BFolderManager
{
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);
  public Type getType() { return TYPE; }

  protected MgrModel makeModel() { return new DeviceModel(this); }
  protected MgrController makeController() { return new DeviceController(this); }
}
