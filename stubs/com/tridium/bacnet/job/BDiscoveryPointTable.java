/* Stand-in for Niagara's com.tridium.bacnet.job.BDiscoveryPointTable: the discovery points (children) found below one point. */
package com.tridium.bacnet.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryPointTable extends BComponent
{
  public static final Type TYPE = Sys.loadType(BDiscoveryPointTable.class);
  public Type getType() { return TYPE; }
}
