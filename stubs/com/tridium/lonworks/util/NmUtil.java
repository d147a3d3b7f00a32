/* Stand-in for Niagara's com.tridium.lonworks.util.NmUtil. */
package com.tridium.lonworks.util;

public class NmUtil
{

}
