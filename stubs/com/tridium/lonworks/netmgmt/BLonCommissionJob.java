/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonCommissionJob. */
package com.tridium.lonworks.netmgmt;

public class BLonCommissionJob extends BLonNetmgmtJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonCommissionJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
