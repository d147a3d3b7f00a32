/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonNetmgmtJob. */
package com.tridium.lonworks.netmgmt;

public abstract class BLonNetmgmtJob extends javax.baja.job.BSimpleJob
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BLonNetmgmtJob.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
