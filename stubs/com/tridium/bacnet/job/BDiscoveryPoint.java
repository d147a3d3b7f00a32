/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryPoint. */
package com.tridium.bacnet.job;

public class BDiscoveryPoint extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDiscoveryPoint.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
