/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.ConnectionTable. */
package com.tridium.lonworks.netmgmt;

public class ConnectionTable
{

}
