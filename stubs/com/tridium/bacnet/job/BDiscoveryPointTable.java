/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryPointTable. */
package com.tridium.bacnet.job;

public class BDiscoveryPointTable extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDiscoveryPointTable.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
