/* Stand-in for Niagara's com.tridium.lonworks.util.DeviceDef. */
package com.tridium.lonworks.util;

public class DeviceDef
{

}
