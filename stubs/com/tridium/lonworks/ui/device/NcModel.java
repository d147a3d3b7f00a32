/* Stand-in for Niagara's com.tridium.lonworks.ui.device.NcModel. */
package com.tridium.lonworks.ui.device;

public class NcModel
{

}
