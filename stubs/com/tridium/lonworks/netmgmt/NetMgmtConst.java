/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.NetMgmtConst. */
package com.tridium.lonworks.netmgmt;

public interface NetMgmtConst
{

}
