/* Stand-in for Niagara's com.tridium.lonworks.util.LonStringUtil. */
package com.tridium.lonworks.util;

public class LonStringUtil
{

}
