/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.NodeSelfDoc. */
package com.tridium.lonworks.util.selfdoc;

public class NodeSelfDoc
{

}
