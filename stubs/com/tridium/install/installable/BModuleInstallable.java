/* Stand-in for Niagara's com.tridium.install.installable.BModuleInstallable. */
package com.tridium.install.installable;

public class BModuleInstallable
{

}
