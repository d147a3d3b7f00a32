/* Stand-in for Niagara's javax.baja.driver.ui.device.DeviceModel: rows are devices and device folders; new types are
   the concrete device types of the registry. */
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

public class DeviceModel extends FolderModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BDevice.TYPE, BDeviceFolder.TYPE }; }

  public MgrTypeInfo[] getNewTypes() { return MgrTypeInfo.makeArray(Sys.getRegistry().getConcreteTypes(BDevice.TYPE.getTypeInfo())); }
}
