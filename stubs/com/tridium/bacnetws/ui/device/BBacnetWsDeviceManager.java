/* Stand-in for Niagara's com.tridium.bacnetws.ui.device.BBacnetWsDeviceManager: the manager of BACnet web-service devices. */
package com.tridium.bacnetws.ui.device;

import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrLearn;

public class BBacnetWsDeviceManager extends BBacnetDeviceManager
{
  public static final Type TYPE = Sys.loadType(BBacnetWsDeviceManager.class);
  public Type getType() { return TYPE; }

  protected MgrLearn makeLearn() { return new BacnetWsDeviceLearn(this); }
}
