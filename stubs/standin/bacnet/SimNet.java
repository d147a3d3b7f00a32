/* Stand-in BACnet device for bcsv3's example station and tests: the network of stand-in devices that the station's BACnet stack reaches. */
package standin.bacnet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Devices are found by network number and MAC address, or by device instance. A station's stack
 * registers itself as the {@link Receiver} of what devices send on their own.
 */
public final class SimNet
{
  private SimNet() { }

  /** What the station receives from devices. */
  public interface Receiver
  {
    byte[] privateTransfer(SimDevice from, int vendorId, int service, byte[] parameters, boolean confirmed) throws Exception;
  }

  public static void add(SimDevice d) { if (!devices.contains(d)) devices.add(d); }
  public static void remove(SimDevice d) { devices.remove(d); }
  public static void clear() { devices.clear(); }
  public static List<SimDevice> devices() { return new ArrayList<>(devices); }

  /** The device at this network number and MAC, or null. */
  public static SimDevice find(int network, byte[] mac)
  {
    for (SimDevice d : devices) if (d.getNetworkNumber() == network && Arrays.equals(d.getMac(), mac == null ? new byte[0] : mac)) return d;
    return null;
  }

  /** The device with this instance number, or null. */
  public static SimDevice findByInstance(int instance)
  {
    for (SimDevice d : devices) if (d.getInstance() == instance) return d;
    return null;
  }

  /** Devices a broadcast reaches: all (network 65535), those of one network (no MAC), or the one addressed. */
  public static List<SimDevice> reach(int network, byte[] mac)
  {
    List<SimDevice> l = new ArrayList<>();
    for (SimDevice d : devices)
    {
      if (network == 0xFFFF || (d.getNetworkNumber() == network && (mac == null || mac.length == 0 || Arrays.equals(d.getMac(), mac))))
        l.add(d);
    }
    return l;
  }

  public static void setReceiver(Receiver r) { receiver = r; }

  static volatile Receiver receiver;
  private static final List<SimDevice> devices = new CopyOnWriteArrayList<>();
}
