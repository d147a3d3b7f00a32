/* Stand-in for Niagara's com.tridium.fox.sys.ModuleNotFoundLocalException. */
package com.tridium.fox.sys;

public class ModuleNotFoundLocalException
{

}
