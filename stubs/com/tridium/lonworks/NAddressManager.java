/* Stand-in for Niagara's com.tridium.lonworks.NAddressManager. */
package com.tridium.lonworks;

public class NAddressManager
{

}
