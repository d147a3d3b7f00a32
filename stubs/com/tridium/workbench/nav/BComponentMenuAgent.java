/* Stand-in for Niagara's com.tridium.workbench.nav.BComponentMenuAgent. */
package com.tridium.workbench.nav;

public class BComponentMenuAgent
{

}
