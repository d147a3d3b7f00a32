/* Stand-in for Niagara's com.tridium.workbench.fieldeditors.BIntegerFE. */
package com.tridium.workbench.fieldeditors;

public class BIntegerFE
{

}
