/* Stand-in for Niagara's com.tridium.lonworks.device.DynaDev. */
package com.tridium.lonworks.device;

public class DynaDev
{

}
