/* Stand-in for Niagara's com.tridium.fox.sys.ModuleNotFoundLocalException: a remote object's module is missing on this side. */
package com.tridium.fox.sys;

public class ModuleNotFoundLocalException extends RuntimeException
{
}
