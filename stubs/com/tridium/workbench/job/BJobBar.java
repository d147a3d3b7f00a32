/* Stand-in for Niagara's com.tridium.workbench.job.BJobBar. */
package com.tridium.workbench.job;

public class BJobBar
{

}
