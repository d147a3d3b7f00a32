/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryDevice. */
package com.tridium.bacnet.job;

public class BDiscoveryDevice extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDiscoveryDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
