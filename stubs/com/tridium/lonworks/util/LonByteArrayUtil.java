/* Stand-in for Niagara's com.tridium.lonworks.util.LonByteArrayUtil. */
package com.tridium.lonworks.util;

public class LonByteArrayUtil
{

}
