/* Stand-in for Niagara's javax.baja.lonworks.AddressManager: finds the station's device for a node address. */
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public abstract class AddressManager
{
  /** Context of a device data change that only records what the node already did (nothing is sent to the node). */
  public static final Context noDeviceChange = new BasicContext();

  public abstract BLonDevice getDeviceByAddress(BSubnetNode address);
  public abstract BLonDevice getDeviceByAddress(BNeuronId address);
}
