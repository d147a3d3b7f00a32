/* Stand-in for Niagara's com.tridium.lonworks.xml.XUtil. */
package com.tridium.lonworks.xml;

public class XUtil
{

}
