/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BNcManager. */
package com.tridium.lonworks.ui.device;

public class BNcManager
{

}
