/* Stand-in for Niagara's com.tridium.bacnet.ui.device.BacnetDeviceLearn: the learn of a BACnet device manager; its
   rows are discovered devices. */
package com.tridium.bacnet.ui.device;

import com.tridium.bacnet.job.BDiscoveryDevice;
import javax.baja.workbench.mgr.MgrLearn;

public class BacnetDeviceLearn extends MgrLearn
{
  public BacnetDeviceLearn(BBacnetDeviceManager manager) { super(manager); }

  protected BDiscoveryDevice disc(Object row) { return (BDiscoveryDevice)row; }
}
