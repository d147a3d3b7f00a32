/* Stand-in for Niagara's javax.baja.space.BComponentSpace: the components of a station, by handle; services and mix-ins. */
package javax.baja.space;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.ListCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace extends BObject
{
  public BComponentSpace(String name) { this.name = name; }

  public String getSpaceName() { return name; }

  public void setRoot(BComponent root) { this.root = root; }
  public BComponent getRootComponent() { return root; }

  /** Gives the component a handle, unique in this space, and returns it. */
  public Object register(BComponent c)
  {
    String h = Integer.toHexString(next.incrementAndGet());
    byHandle.put(h, c);
    if (c instanceof BIService) services.add(c);
    return h;
  }

  public void unregister(BComponent c)
  {
    Object h = c.getHandle();
    if (h != null) byHandle.remove(h.toString());
    services.remove(c);
  }

  public BComponent findByHandle(Object handle) { return handle == null ? null : byHandle.get(handle.toString()); }

  public List<BComponent> getServices() { return new ArrayList<>(services); }

  public List<Type> getMixIns() { return mixIns; }

  /** From now on every component of the types the mix-in is registered on carries an instance of it. */
  public void enableMixIn(Type mixIn)
  {
    if (!mixIns.contains(mixIn)) mixIns.add(mixIn);
    for (BComponent c : new ArrayList<>(byHandle.values())) c.addMixIn(mixIn);
  }

  public void disableMixIn(Type mixIn)
  {
    mixIns.remove(mixIn);
    for (BComponent c : new ArrayList<>(byHandle.values()))
    {
      javax.baja.sys.BValue m = c.getMixIn(mixIn);
      if (m != null) c.remove(m);
    }
  }

  /** Components of the type under the base that have a slot of that name (any, if null). */
  public Cursor<BComponent> findObjects(Type type, BOrd base, String slotName, Object filter)
  {
    BObject b = base == null ? root : base.get();
    List<BComponent> l = new ArrayList<>();
    if (b instanceof BComponent) collect((BComponent)b, type, slotName, l);
    return new ListCursor<BComponent>(l);
  }

  private static void collect(BComponent c, Type type, String slotName, List<BComponent> l)
  {
    if (c.getType().is(type) && (slotName == null || c.getSlot(slotName) != null)) l.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, type, slotName, l);
  }

  /** Local space: everything is always up to date. */
  public void sync() { }
  public void update(BComponent c, int depth) { }

  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
  public Type getType() { return TYPE; }

  private final String name;
  private BComponent root;
  private final AtomicInteger next = new AtomicInteger();
  private final Map<String, BComponent> byHandle = new ConcurrentHashMap<>();
  private final List<BComponent> services = new CopyOnWriteArrayList<>();
  private final List<Type> mixIns = new CopyOnWriteArrayList<>();
}
