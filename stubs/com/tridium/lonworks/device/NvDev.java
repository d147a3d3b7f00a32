/* Stand-in for Niagara's com.tridium.lonworks.device.NvDev. */
package com.tridium.lonworks.device;

public class NvDev
{

}
