/* Stand-in for Niagara's javax.baja.sys.BComponentEvent: an event on a component, for the views registered on it. */
package javax.baja.sys;

public class BComponentEvent
{
  // Inserted by the workbench stand-in: what changed on a component (id 0 property changed, 1 added, 2 removed,
  // 5 topic fired), delivered to the listeners (workbench views) registered on that component.
  public BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx)
  {
    this.id = id;
    this.source = source;
    this.slot = slot;
    this.value = value;
  }

  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSlot() { return slot; }
  public BValue getValue() { return value; }

  public interface Listener { void handleComponentEvent(BComponentEvent event); }

  public static void register(BComponent c, Listener l)
  {
    synchronized (listeners)
    {
      java.util.List<Listener> list = listeners.computeIfAbsent(c, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
      if (!list.contains(l)) list.add(l);
      count = listeners.size();
    }
  }

  public static void unregister(BComponent c, Listener l)
  {
    synchronized (listeners)
    {
      java.util.List<Listener> list = listeners.get(c);
      if (list != null && list.remove(l) && list.isEmpty()) listeners.remove(c);
      count = listeners.size();
    }
  }

  /** Called by BComponent for each change. */
  static void fire(BComponent c, int id, Slot slot, BValue value, Context cx)
  {
    if (count == 0) return;
    java.util.List<Listener> list;
    synchronized (listeners) { list = listeners.get(c); }
    if (list == null) return;
    BComponentEvent e = new BComponentEvent(id, c, slot, value, cx);
    for (Listener l : list)
    {
      try { l.handleComponentEvent(e); } catch (RuntimeException x) { Sys.logFailure(c, "handleComponentEvent", x); }
    }
  }

  private static final java.util.Map<BComponent, java.util.List<Listener>> listeners = new java.util.WeakHashMap<>();
  private static volatile int count;

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
}
