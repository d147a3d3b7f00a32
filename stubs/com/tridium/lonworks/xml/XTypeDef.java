/* Stand-in for Niagara's com.tridium.lonworks.xml.XTypeDef. */
package com.tridium.lonworks.xml;

public class XTypeDef
{

}
