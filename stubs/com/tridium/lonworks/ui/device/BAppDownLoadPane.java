/* Stand-in for Niagara's com.tridium.lonworks.ui.device.BAppDownLoadPane. */
package com.tridium.lonworks.ui.device;

public class BAppDownLoadPane
{

}
