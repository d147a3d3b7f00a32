/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonBindJob. */
package com.tridium.lonworks.netmgmt;

public class BLonBindJob extends BLonNetmgmtJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonBindJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
