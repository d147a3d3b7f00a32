/* Stand-in for Niagara's com.tridium.bacnet.stack.transport.BBacnetTransportLayer: counts the confirmed requests waiting for an answer. */
package com.tridium.bacnet.stack.transport;

import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTransportLayer extends BComponent
{
  public int getClientQueueSize() { return pending.get(); }

  /** A confirmed request starts (true) or ends (false). */
  public void transaction(boolean start) { if (start) pending.incrementAndGet(); else pending.decrementAndGet(); }

  private final AtomicInteger pending = new AtomicInteger();

  public static final Type TYPE = Sys.loadType(BBacnetTransportLayer.class);
  public Type getType() { return TYPE; }
}
