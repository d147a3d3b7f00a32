/* Stand-in for Niagara's com.tridium.bacnet.ui.device.BBacnetDeviceManager. */
package com.tridium.bacnet.ui.device;

public class BBacnetDeviceManager
{

}
