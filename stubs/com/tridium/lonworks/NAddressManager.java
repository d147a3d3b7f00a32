/* Stand-in for Niagara's com.tridium.lonworks.NAddressManager: the address manager of a BLonNetwork; the stand-in channel is one flat subnet, never routed. */
package com.tridium.lonworks;

import javax.baja.lonworks.AddressManager;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;

public class NAddressManager extends AddressManager
{
  public NAddressManager(BLonNetwork network) { this.network = network; }

  public BLonDevice getDeviceByAddress(BSubnetNode address)
  {
    for (BLonDevice d : network.getLonDevices()) if (d.getDeviceData().getSubnetNodeId().equals(address)) return d;
    return null;
  }

  public BLonDevice getDeviceByAddress(BNeuronId address)
  {
    for (BLonDevice d : network.getLonDevices()) if (d.getDeviceData().getNeuronId().equals(address)) return d;
    return null;
  }

  /** True when routers separate subnets; the stand-in channel has none. */
  public boolean isRouted() { return false; }

  public RouterManager routerManager() { return new RouterManager(); }

  /** Keeps router tables in step with the subnets in use. */
  public static class RouterManager
  {
    /** Nothing to verify on a channel without routers. */
    public void verifySubnets() { }
  }

  private final BLonNetwork network;
}
