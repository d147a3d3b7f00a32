/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonDevice. */
package com.tridium.lonworks.xml;

public class XLonDevice
{

}
