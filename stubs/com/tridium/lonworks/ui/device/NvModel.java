/* Stand-in for Niagara's com.tridium.lonworks.ui.device.NvModel. */
package com.tridium.lonworks.ui.device;

public class NvModel
{

}
