/* Stand-in LonWorks device for bcsv3's example station and tests: the channel of one BLonNetwork, holding the stand-in nodes attached to it and carrying what they send (nv updates to bound inputs, application messages, service pin) to the nodes and to the station. */
package standin.lonworks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.FailedResponseException;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.sys.BSimple;

import com.tridium.lonworks.datatypes.BServicePinData;

public final class LonChannel
{
  /** The channel of a network (made on first use). */
  public static synchronized LonChannel of(BLonNetwork network)
  {
    LonChannel c = channels.get(network);
    if (c == null) channels.put(network, c = new LonChannel(network));
    return c;
  }

  private LonChannel(BLonNetwork network) { this.network = network; }

  /** Puts a node on this channel (off any other one). */
  public synchronized void attach(LonStandInDevice d)
  {
    if (d.getChannel() != null) d.getChannel().detach(d);
    devices.add(d);
    d.setChannel(this);
  }

  public synchronized void detach(LonStandInDevice d)
  {
    devices.remove(d);
    d.setChannel(null);
  }

  public synchronized LonStandInDevice[] getDevices() { return devices.toArray(new LonStandInDevice[0]); }

  public BLonNetwork getNetwork() { return network; }

  /** The node that answers at an address (neuron id, or subnet/node in the network's domain); fails as a silent address. */
  public LonStandInDevice find(BSimple address)
  {
    BDomainId domain = network.getLonNetmgmt().getDomainId();
    for (LonStandInDevice d : getDevices())
    {
      if (!d.isReachable()) continue;
      if (address instanceof BNeuronId ? d.getNeuronId().equals(address) : address.equals(d.addressIn(domain))) return d;
    }
    throw new FailedResponseException("no response from " + address);
  }

  /** An nv update sent by a node: the inputs on the selector take it, the sender's own too (a turnaround binding). */
  void propagate(LonStandInDevice from, int selector, byte[] value)
  {
    for (LonStandInDevice d : getDevices())
      if (d.isReachable()) d.updateBySelector(selector, value);
  }

  /** An nv update the station sends on a selector (a bound local nv). */
  public void send(int selector, byte[] value) { propagate(null, selector, value); }

  void servicePin(LonStandInDevice d)
  {
    network.getLonNetmgmt().fireServicePinReceived(new BServicePinData(d.getNeuronId(), d.getProgramId()));
  }

  void deliver(LonStandInDevice from, int code, byte[] data)
  {
    BSimple src = from.addressIn(network.getLonNetmgmt().getDomainId());
    network.lonComm().deliver(src != null ? src : from.getNeuronId(), code, data);
  }

  private final BLonNetwork network;
  private final List<LonStandInDevice> devices = new ArrayList<>();
  private static final Map<BLonNetwork, LonChannel> channels = new WeakHashMap<>();
}
