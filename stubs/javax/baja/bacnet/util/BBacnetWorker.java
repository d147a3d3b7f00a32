/* Stand-in for Niagara's javax.baja.bacnet.util.BBacnetWorker: a queue of work run in order on one thread of the network. */
package javax.baja.bacnet.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;

public class BBacnetWorker extends BComponent
{
  public static final Property maxQueueSize = newProperty(0, 1000, null);

  public int getMaxQueueSize() { return getInt(maxQueueSize); }

  public Queue getQueue() { return queue; }
  public int getQueueSize() { return queue.size(); }

  /** Queues the work; the worker thread starts with the first post. */
  public synchronized void post(Runnable r)
  {
    queue.enqueue(r);
    if (thread == null)
    {
      thread = new Thread(this::loop, "bacnet:worker");
      thread.setDaemon(true);
      thread.start();
    }
  }

  private void loop()
  {
    while (true)
    {
      try { ((Runnable)queue.dequeue(0)).run(); }
      catch (InterruptedException e) { return; }
      catch (Throwable e) { log.log(Level.WARNING, "work failed", e); }
    }
  }

  public synchronized void stopped() throws Exception
  {
    if (thread != null) thread.interrupt();
    thread = null;
    queue.clear();
  }

  public static final Type TYPE = Sys.loadType(BBacnetWorker.class);
  public Type getType() { return TYPE; }

  private static final Logger log = Logger.getLogger("bacnet.worker");
  private final Queue queue = new Queue();
  private Thread thread;
}
