/* Stand-in for Niagara's com.tridium.lonworks.util.NameUtil. */
package com.tridium.lonworks.util;

public class NameUtil
{

}
