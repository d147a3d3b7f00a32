/* Stand-in for Niagara's com.tridium.lonworks.ui.tool.BLonXmlOptions. */
package com.tridium.lonworks.ui.tool;

public class BLonXmlOptions
{

}
