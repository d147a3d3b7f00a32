/* Stand-in for Niagara's com.tridium.bacnetws.ui.device.BacnetWsDeviceLearn. */
package com.tridium.bacnetws.ui.device;

public class BacnetWsDeviceLearn
{

}
