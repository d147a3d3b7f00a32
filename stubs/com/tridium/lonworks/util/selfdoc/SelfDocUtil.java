/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.SelfDocUtil. */
package com.tridium.lonworks.util.selfdoc;

public class SelfDocUtil
{

}
