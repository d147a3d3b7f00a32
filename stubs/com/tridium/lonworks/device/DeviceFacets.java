/* Stand-in for Niagara's com.tridium.lonworks.device.DeviceFacets. */
package com.tridium.lonworks.device;

public class DeviceFacets
{

}
