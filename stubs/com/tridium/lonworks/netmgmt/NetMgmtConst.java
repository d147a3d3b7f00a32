/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.NetMgmtConst: constants shared by network management jobs. */
package com.tridium.lonworks.netmgmt;

public interface NetMgmtConst
{
  /** Unbound selectors run from 0x3000 to 0x3FFF; an unbound nv uses UNBOUND_SELECTOR - nvIndex. */
  int UNBOUND_SELECTOR = 0x3FFF;
}
