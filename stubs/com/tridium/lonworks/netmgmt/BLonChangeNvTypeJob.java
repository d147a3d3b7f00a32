/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonChangeNvTypeJob. */
package com.tridium.lonworks.netmgmt;

public class BLonChangeNvTypeJob extends BLonNetmgmtJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonChangeNvTypeJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
