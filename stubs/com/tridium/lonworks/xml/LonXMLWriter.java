/* Stand-in for Niagara's com.tridium.lonworks.xml.LonXMLWriter. */
package com.tridium.lonworks.xml;

public class LonXMLWriter
{

}
