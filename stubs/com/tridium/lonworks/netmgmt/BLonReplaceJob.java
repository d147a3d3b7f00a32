/* Stand-in for Niagara's com.tridium.lonworks.netmgmt.BLonReplaceJob: puts a new node (new neuron id) in place of a device: commission, then download the device's ncis and config properties. */
package com.tridium.lonworks.netmgmt;

import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.LonException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.lonworks.datatypes.BCommissionParameter;

public class BLonReplaceJob extends BLonCommissionJob
{
  public BLonReplaceJob() { }

  public BLonReplaceJob(BLonNetmgmt netMgmt, BCommissionParameter param) { super(netMgmt, param); }

  protected void commission(BLonDevice d) throws LonException
  {
    super.commission(d);
    for (BNetworkConfig c : d.getNetworkConfigs()) if (c.isWriteable()) c.doForceWrite();
    for (BConfigParameter c : d.getConfigParameters()) if (c.isWriteable()) c.doForceWrite();
  }

  public static final Type TYPE = Sys.loadType(BLonReplaceJob.class);
  public Type getType() { return TYPE; }
}
