/* Stand-in for Niagara's com.tridium.lonworks.util.NxeUtil. */
package com.tridium.lonworks.util;

public class NxeUtil
{

}
