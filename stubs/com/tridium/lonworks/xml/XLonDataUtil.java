/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonDataUtil. */
package com.tridium.lonworks.xml;

public class XLonDataUtil
{

}
