/* Stand-in for Niagara's com.tridium.bacnet.stack.DeviceRegistry. */
package com.tridium.bacnet.stack;

public class DeviceRegistry
{

}
