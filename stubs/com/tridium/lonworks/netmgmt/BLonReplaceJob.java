/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonReplaceJob. */
package com.tridium.lonworks.netmgmt;

public class BLonReplaceJob extends BLonNetmgmtJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonReplaceJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
