/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceController: the commands of a device manager. */
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newFolder, allDescendants, newCommand, edit, learnMode, discover, cancel, add, match };
  }
}
