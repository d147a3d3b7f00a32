/* Stand-in for the message layer of a BLonNetwork: explicit messages to and from nodes, over the network's stand-in channel (standin.lonworks.LonChannel). */
package javax.baja.lonworks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.io.LonInputStream;
import javax.baja.lonworks.io.LonOutputStream;
import javax.baja.sys.BSimple;

import standin.lonworks.LonChannel;
import standin.lonworks.LonStandInDevice;

public class LonComm
{
  LonComm(BLonNetwork network) { this.network = network; }

  /** Sends a request and returns the node's response, parsed by the request's toResponse. */
  public LonMessage sendRequest(BSimple address, LonMessage msg) throws LonException
  {
    LonStandInDevice d = application(address);
    LonOutputStream out = new LonOutputStream();
    msg.toOutputStream(out);
    byte[] req = out.toByteArray();
    byte[] data = new byte[req.length - 1];
    System.arraycopy(req, 1, data, 0, data.length);
    byte[] rsp = d.respond(req[0] & 0xFF, data);
    if (rsp == null || rsp.length == 0) throw new FailedResponseException("no response to message " + (req[0] & 0xFF) + " from " + address);
    LonMessage r = msg.toResponse(new LonInputStream(rsp));
    r.setSourceAddress(address);
    return r;
  }

  /** Sends a message without waiting for an answer; a silent node is not an error. */
  public void sendUnacknowledged(BSimple address, LonMessage msg)
  {
    try
    {
      LonStandInDevice d = application(address);
      LonOutputStream out = new LonOutputStream();
      msg.toOutputStream(out);
      byte[] req = out.toByteArray();
      byte[] data = new byte[req.length - 1];
      System.arraycopy(req, 1, data, 0, data.length);
      d.respond(req[0] & 0xFF, data);
    }
    catch (FailedResponseException e) { }
  }

  /** Hears the messages of a code sent to the station, from one node (source subnet/node or neuron id) or, with both null, from all. */
  public void registerLonListener(LonListener l, int messageCode, BSubnetNode source, BNeuronId sourceId)
  {
    listeners.add(new Reg(l, messageCode, source != null ? source : sourceId));
  }

  public void unregisterLonListener(LonListener l, int messageCode, BSubnetNode source)
  {
    for (Reg r : listeners) if (r.listener == l && r.code == messageCode && (source == null || source.equals(r.source))) listeners.remove(r);
  }

  /** A message a node sent to the station: handed to the listeners of its code and source. */
  public void deliver(BSimple source, int code, byte[] data)
  {
    LonMessage m = new LonMessage();
    m.setMessageCode(code);
    m.setMessageData(data);
    m.setSourceAddress(source);
    for (Reg r : listeners)
    {
      if (r.code != code || (r.source != null && !r.source.equals(source))) continue;
      try { r.listener.receiveLonMessage(m); }
      catch (RuntimeException e) { network.log().error("lon listener failed", e); }
    }
  }

  /** The node at an address, reachable and attached, running its application. */
  private LonStandInDevice application(BSimple address)
  {
    LonStandInDevice d = node(address);
    if (d.getNodeState() != BLonNodeState.configOnline) throw new FailedResponseException("application of " + address + " is not online");
    return d;
  }

  /** The node at an address, for network management; fails like a silent node when none answers. */
  public LonStandInDevice node(BSimple address)
  {
    if (!network.isServiceRunning()) throw new LonException("LonWorks network " + network.getName() + " is not running");
    return LonChannel.of(network).find(address);
  }

  /** The stand-in channel of this network. */
  public LonChannel channel() { return LonChannel.of(network); }

  private static final class Reg
  {
    Reg(LonListener l, int c, BSimple s) { listener = l; code = c; source = s; }
    final LonListener listener;
    final int code;
    final BSimple source;
  }

  private final BLonNetwork network;
  private final List<Reg> listeners = new CopyOnWriteArrayList<>();
}
