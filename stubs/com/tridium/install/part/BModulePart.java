/* Stand-in for Niagara's com.tridium.install.part.BModulePart. */
package com.tridium.install.part;

public class BModulePart
{

}
