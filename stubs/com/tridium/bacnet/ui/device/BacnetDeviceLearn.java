/* Stand-in for Niagara's com.tridium.bacnet.ui.device.BacnetDeviceLearn. */
package com.tridium.bacnet.ui.device;

public class BacnetDeviceLearn
{

}
