/* Stand-in for Niagara's com.tridium.lonworks.util.XLonUtil. */
package com.tridium.lonworks.util;

public class XLonUtil
{

}
