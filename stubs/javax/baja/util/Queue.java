/* Stand-in for Niagara's javax.baja.util.Queue. */
package javax.baja.util;

public class Queue
{
  /** Adds at the end (first in, first out). */
  public synchronized void enqueue(Object o) { items.add(o); notifyAll(); }

  /** Takes the first item, waiting up to timeout ms (0 = until there is one); null on timeout. */
  public synchronized Object dequeue(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long w = timeout == 0 ? 0 : end - System.currentTimeMillis();
      if (timeout != 0 && w <= 0) return null;
      wait(w);
    }
    return items.removeFirst();
  }

  public synchronized int size() { return items.size(); }

  public synchronized void clear() { items.clear(); }

  private final java.util.LinkedList<Object> items = new java.util.LinkedList<>();
}
