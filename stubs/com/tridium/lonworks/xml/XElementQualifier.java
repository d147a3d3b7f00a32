/* Stand-in for Niagara's com.tridium.lonworks.xml.XElementQualifier. */
package com.tridium.lonworks.xml;

public class XElementQualifier
{

}
