/* Stand-in for Niagara's com.tridium.lonworks.device.ChangeableNvUtil. */
package com.tridium.lonworks.device;

public class ChangeableNvUtil
{

}
