/* Stand-in for Niagara's com.tridium.bacnetws.ui.device.BacnetWsDeviceLearn: the learn of discovered web-service devices. */
package com.tridium.bacnetws.ui.device;

import com.tridium.bacnet.ui.device.BacnetDeviceLearn;

public class BacnetWsDeviceLearn extends BacnetDeviceLearn
{
  public BacnetWsDeviceLearn(BBacnetWsDeviceManager manager) { super(manager); }
}
