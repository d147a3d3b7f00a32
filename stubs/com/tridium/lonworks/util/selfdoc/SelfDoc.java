/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.SelfDoc. */
package com.tridium.lonworks.util.selfdoc;

public class SelfDoc
{

}
