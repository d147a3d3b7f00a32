/* Stand-in for Niagara's com.tridium.lonworks.xml.LonXMLReader. */
package com.tridium.lonworks.xml;

public class LonXMLReader
{

}
