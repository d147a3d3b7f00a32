/* Stand-in for Niagara's com.tridium.workbench.util.SlotBarUtil. */
package com.tridium.workbench.util;

public class SlotBarUtil
{

}
