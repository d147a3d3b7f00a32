/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonInterfaceFile. */
package com.tridium.lonworks.xml;

public class XLonInterfaceFile
{

}
