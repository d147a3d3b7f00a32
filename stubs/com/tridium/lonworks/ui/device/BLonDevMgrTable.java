/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BLonDevMgrTable. */
package com.tridium.lonworks.ui.device;

public class BLonDevMgrTable
{

}
