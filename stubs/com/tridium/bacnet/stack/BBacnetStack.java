/* Stand-in for Niagara's com.tridium.bacnet.stack.BBacnetStack: the station's BACnet stack (client, transport and network layers); it reaches the stand-in devices of standin.bacnet. */
package com.tridium.bacnet.stack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.services.unconfirmed.IHaveRequest;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.transport.BBacnetTransportLayer;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.io.PrivateTransferListener;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import standin.bacnet.SimDevice;
import standin.bacnet.SimNet;

/**
 * Routes the traffic of the standin.bacnet devices to the station: started() registers this stack
 * as the SimNet receiver and stopped() removes it, so messages arrive only while the stack runs.
 * I-Am and I-Have listeners are called one after another on one daemon thread, while private
 * transfers go to their listeners on the caller's thread.
 */
public class BBacnetStack extends BBacnetComm implements SimNet.Receiver
{
  public static final Property client = newProperty(0, new BBacnetClientLayer(), null);
  public static final Property transport = newProperty(0, new BBacnetTransportLayer(), null);
  public static final Property network = newProperty(0, new BBacnetNetworkLayer(), null);

  public BBacnetClientLayer getClient() { return (BBacnetClientLayer)get(client); }
  public BBacnetTransportLayer getTransport() { return (BBacnetTransportLayer)get(transport); }
  public BBacnetNetworkLayer getNetwork() { return (BBacnetNetworkLayer)get(network); }

  public void started() throws Exception { SimNet.setReceiver(this); }

  public void stopped() throws Exception { SimNet.setReceiver(null); }

  /** An I-Am reaches the I-Am listeners (service 26), after the request that caused it. */
  public void receiveIAm(IAmRequest r, BBacnetAddress from)
  {
    DeviceRegistry.learn(from, r.getMaxAPDULengthAccepted(), r.getSegmentationSupported());
    for (Object l : listeners(26)) if (l instanceof IAmListener) receive.execute(() -> ((IAmListener)l).receiveIAm(r, from));
  }

  /** An I-Have reaches the I-Have listeners (service 27). */
  public void receiveIHave(IHaveRequest r, BBacnetAddress from)
  {
    for (Object l : listeners(27)) if (l instanceof IHaveListener) receive.execute(() -> ((IHaveListener)l).receiveIHave(r, from));
  }

  /** A private transfer sent by a device reaches the listeners of service 18 (confirmed) or 30. */
  public byte[] privateTransfer(SimDevice from, int vendorId, int service, byte[] parameters, boolean confirmed) throws Exception
  {
    BBacnetAddress a = new BBacnetAddress(from.getNetworkNumber(), from.getMac());
    byte[] result = null;
    for (Object l : listeners(confirmed ? 18 : 30))
    {
      if (!(l instanceof PrivateTransferListener)) continue;
      try
      {
        if (!confirmed) ((PrivateTransferListener)l).receiveUnconfirmedPrivateTransfer(vendorId, service, parameters, a);
        else
        {
          byte[] r = ((PrivateTransferListener)l).receiveConfirmedPrivateTransfer(vendorId, service, parameters, a);
          // With several confirmed listeners, the first non-null answer is returned, and a
          // listener that throws is logged and skipped.
          if (result == null) result = r;
        }
      }
      catch (Exception e) { log.log(Level.WARNING, "private transfer listener failed", e); }
    }
    return result;
  }

  private static final Logger log = Logger.getLogger("bacnet.stack");
  private static final ExecutorService receive = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "bacnet:receive");
    t.setDaemon(true);
    return t;
  });

  public static final Type TYPE = Sys.loadType(BBacnetStack.class);
  public Type getType() { return TYPE; }
}
