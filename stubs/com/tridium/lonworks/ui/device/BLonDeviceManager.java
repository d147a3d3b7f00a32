/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BLonDeviceManager: the LonWorks device manager (the module
   looks its lexicon up through this class). */
package com.tridium.lonworks.ui.device;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonDeviceManager extends BDeviceManager
{
  public static final Type TYPE = Sys.loadType(BLonDeviceManager.class);
  public Type getType() { return TYPE; }
}
