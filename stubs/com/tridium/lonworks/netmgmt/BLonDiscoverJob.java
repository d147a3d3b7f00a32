/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonDiscoverJob. */
package com.tridium.lonworks.netmgmt;

public class BLonDiscoverJob extends BLonNetmgmtJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonDiscoverJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
