/* Stand-in for Niagara's com.tridium.bacnetws.ui.device.BBacnetWsDeviceManager. */
package com.tridium.bacnetws.ui.device;

public class BBacnetWsDeviceManager
{

}
