/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.NvDoc. */
package com.tridium.lonworks.util.selfdoc;

public class NvDoc
{

}
