/* Stand-in for Niagara's javax.baja.bacnet.io.BBacnetComm: the communication side of a BACnet network, with listeners by service. */
package javax.baja.bacnet.io;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetComm extends BComponent
{
  /**
   * Registers a receiver of a service, numbered as the bits of protocol-services-supported:
   * 18 confirmed private transfer, 26 I-Am, 27 I-Have, 30 unconfirmed private transfer.
   */
  public void registerBacnetListener(Object listener, int serviceId)
  {
    List<Object> l = listeners.computeIfAbsent(serviceId, k -> new CopyOnWriteArrayList<>());
    if (!l.contains(listener)) l.add(listener);
  }

  public void unregisterBacnetListener(Object listener, int serviceId)
  {
    List<Object> l = listeners.get(serviceId);
    if (l != null) l.remove(listener);
  }

  /** The receivers of a service. */
  protected List<Object> listeners(int serviceId)
  {
    List<Object> l = listeners.get(serviceId);
    return l == null ? new CopyOnWriteArrayList<>() : l;
  }

  private final Map<Integer, List<Object>> listeners = new ConcurrentHashMap<>();

  public static final Type TYPE = Sys.loadType(BBacnetComm.class);
  public Type getType() { return TYPE; }
}
