/* Stand-in for Niagara's com.tridium.fox.sys.BFoxScheme. */
package com.tridium.fox.sys;

public class BFoxScheme
{

}
