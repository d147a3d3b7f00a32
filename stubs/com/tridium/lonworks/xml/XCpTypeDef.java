/* Stand-in for Niagara's com.tridium.lonworks.xml.XCpTypeDef. */
package com.tridium.lonworks.xml;

public class XCpTypeDef extends XTypeDef
{

}
