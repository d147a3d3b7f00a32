/* Stand-in for Niagara's com.tridium.lonworks.util.RouterUtil. */
package com.tridium.lonworks.util;

public class RouterUtil
{

}
