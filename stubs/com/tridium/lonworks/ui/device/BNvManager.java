/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BNvManager. */
package com.tridium.lonworks.ui.device;

public class BNvManager
{

}
