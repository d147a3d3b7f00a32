/* Stand-in for Niagara's javax.baja.sys.BComponent: a complex with a handle, a life cycle, actions, topics and links. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.util.IFuture;

public class BComponent extends BComplex
{
////////////////////////////////////////////////////////////////
// Frozen slot factories
////////////////////////////////////////////////////////////////

  public static Action newAction(int flags, BValue param, BFacets facets) { return new FrozenAction(new SlotData(flags, facets, null, true), param); }
  public static Action newAction(int flags, BFacets facets) { return newAction(flags, null, facets); }
  public static Topic newTopic(int flags, BFacets facets) { return new SlotImpl.TopicImpl(new SlotData(flags, facets, null, true), null); }
  public static Topic newTopic(int flags, Type eventType, BFacets facets) { return new SlotImpl.TopicImpl(new SlotData(flags, facets, null, true), eventType); }

  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }

  public boolean isComponent() { return true; }
  public BComponent asComponent() { return this; }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Topic getTopic(String name)
  {
    Slot s = getSlot(name);
    return s != null && s.isTopic() ? (Topic)s : null;
  }

  public SlotCursor<Action> getActions() { return new ListCursor.Slots<Action>(this, slotList(Action.class)); }
  public Action[] getActionsArray() { return slotList(Action.class).toArray(new Action[0]); }
  public SlotCursor<Topic> getTopics() { return new ListCursor.Slots<Topic>(this, slotList(Topic.class)); }
  public Topic[] getTopicsArray() { return slotList(Topic.class).toArray(new Topic[0]); }

  public BComponent getParentComponent()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BComponent)) p = p.getParent();
    return (BComponent)p;
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  public BValue[] getChildrenValues()
  {
    List<BValue> l = new ArrayList<>();
    for (Entry e : new ArrayList<>(entries())) if (e.slot.isProperty()) l.add(e.value);
    return l.toArray(new BValue[0]);
  }

  public BValue getMixIn(Type type)
  {
    for (BValue v : getChildrenValues()) if (v instanceof BIMixIn && v.getType().is(type)) return v;
    return null;
  }

////////////////////////////////////////////////////////////////
// Identity and space
////////////////////////////////////////////////////////////////

  public Object getHandle() { return handle; }

  public BComponentSpace getComponentSpace() { return space; }

  public boolean isMounted() { return space != null; }

  public boolean isRunning() { return running; }

  public BOrd getHandleOrd() { return handle == null ? null : BOrd.make("h:" + handle); }

  /** In its station's VM: "local:|station:|h:<handle>" (host, station, component). */
  public BOrd getAbsoluteOrd() { return handle == null ? getSlotPathOrd() : BOrd.make("local:|station:|h:" + handle); }

  public BOrd getOrdInSession() { return getSlotPathOrd(); }

  public BOrd getOrdInSpace() { return BOrd.make(getSlotPath().toString()); }

  public BOrd getOrdInHost() { return getSlotPathOrd(); }

  /** What the user may do on this component. */
  public javax.baja.security.BPermissions getPermissions(javax.baja.user.BUser user)
  {
    return user == null ? javax.baja.security.BPermissions.all : user.getPermissionsFor(this);
  }

  public BOrd getNavOrd() { return getSlotPathOrd(); }

  /** The slot path as text, e.g. "/Drivers/LonNetwork". */
  public String toPathString() { return getSlotPath().toDisplayString(); }

  /** Framework hook; 1 gives the component's slot map. */
  public Object fw(int x) { return x == 1 ? new com.tridium.sys.schema.ComponentSlotMap(this) : null; }

  public String getNavName() { return getName(); }

  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }

  public BComponent lease() { return this; }
  public BComponent lease(int depth) { return this; }
  public BComponent lease(int depth, long time) { return this; }

  void mountTree()
  {
    BComponent p = getParentComponent();
    if (p != null && p.space != null && space == null) mount(p.space);
    else super.mountTree();
  }

  void unmountTree()
  {
    if (space != null) unmount();
    else super.unmountTree();
  }

  /** Assigns handles to this subtree and starts it if the parent is running. */
  public void mount(BComponentSpace s)
  {
    mountOnly(s);
    BComponent p = getParentComponent();
    if (p != null && p.running) startTree();
  }

  private void mountOnly(BComponentSpace s)
  {
    space = s;
    handle = s.register(this);
    for (Type mix : s.getMixIns()) addMixIn(mix);
    for (Entry e : new ArrayList<>(entries()))
    {
      if (e.value instanceof BComponent) ((BComponent)e.value).mountOnly(s);
      else if (e.value instanceof BComplex) mountStructs((BComplex)e.value, s);
    }
  }

  private static void mountStructs(BComplex c, BComponentSpace s)
  {
    for (Entry e : new ArrayList<>(c.entries()))
    {
      if (e.value instanceof BComponent) ((BComponent)e.value).mountOnly(s);
      else if (e.value instanceof BComplex) mountStructs((BComplex)e.value, s);
    }
  }

  /** Adds an instance of the mix-in type if this component is one of the types it mixes into. */
  public void addMixIn(Type mix)
  {
    if (getMixIn(mix) != null) return;
    for (Type on : Sys.mixInTargets(mix))
    {
      if (getType().is(on))
      {
        add(mix.getModule().getModuleName() + "_" + mix.getTypeName(), (BValue)mix.getInstance());
        return;
      }
    }
  }

  private void unmount()
  {
    stopTree();
    for (Entry e : new ArrayList<>(entries()))
      if (e.value instanceof BComplex) ((BComplex)e.value).unmountTree();
    if (space != null) space.unregister(this);
    space = null;
    handle = null;
  }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public void started() throws Exception { }
  public void stopped() throws Exception { }
  public void descendantsStarted() throws Exception { }
  public void descendantsStopped() throws Exception { }
  public void stationStarted() throws Exception { }
  public void atSteadyState() throws Exception { }

  public void changed(Property property, Context cx) { }
  public void added(Property property, Context cx) { }
  public void removed(Property property, BValue oldValue, Context cx) { }
  public void renamed(Property property, String oldName, Context cx) { }
  public void flagsChanged(Slot slot, Context cx) { }
  public void childParented(Property property, BValue newChild, Context cx) { }
  public void childUnparented(Property property, BValue oldChild, Context cx) { }

  public void subscribed() { }
  public void unsubscribed() { }
  public BValue getActionParameterDefault(Action action) { return action.getParameterDefault(); }

  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) { }
  public void checkRemove(Property property, Context cx) { }

  /** Starts this subtree: started() then the children, then descendantsStarted(). */
  public void startTree()
  {
    if (running) return;
    running = true;
    try { started(); } catch (Exception e) { Sys.logFailure(this, "started", e); }
    startLinks();
    for (BComponent c : getChildComponents()) c.startTree();
    for (BComponent c : structComponents()) c.startTree();
    try { descendantsStarted(); } catch (Exception e) { Sys.logFailure(this, "descendantsStarted", e); }
  }

  public void stopTree()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stopTree();
    for (BComponent c : structComponents()) c.stopTree();
    running = false;
    for (BLink l : getLinks()) l.deactivate();
    try { stopped(); } catch (Exception e) { Sys.logFailure(this, "stopped", e); }
  }

  private List<BComponent> structComponents()
  {
    List<BComponent> l = new ArrayList<>();
    for (BValue v : getChildrenValues()) if (v instanceof BComplex && !(v instanceof BComponent)) collect((BComplex)v, l);
    return l;
  }

  private static void collect(BComplex c, List<BComponent> l)
  {
    for (Entry e : new ArrayList<>(c.entries()))
    {
      if (e.value instanceof BComponent) l.add((BComponent)e.value);
      else if (e.value instanceof BComplex) collect((BComplex)e.value, l);
    }
  }

  /** Calls a callback on every running component of this subtree, parents first. */
  public void visit(String callback)
  {
    try
    {
      if (callback.equals("stationStarted")) stationStarted();
      else if (callback.equals("atSteadyState")) atSteadyState();
    }
    catch (Exception e) { Sys.logFailure(this, callback, e); }
    for (BComponent c : getChildComponents()) c.visit(callback);
    for (BComponent c : structComponents()) c.visit(callback);
  }

////////////////////////////////////////////////////////////////
// Events from BComplex
////////////////////////////////////////////////////////////////

  void propertyChanged(Property p, Context cx)
  {
    if (isMounted() || running)
    {
      try { changed(p, cx); } catch (RuntimeException e) { Sys.logFailure(this, "changed", e); }
    }
    propagate(p, get(p), cx);
    BComponentEvent.fire(this, 0, p, get(p), cx);
  }

  void propertyAdded(Property p, Context cx)
  {
    BValue v = get(p);
    if (v instanceof BLink && running) ((BLink)v).activate();
    if (isMounted() || running)
    {
      try { added(p, cx); } catch (RuntimeException e) { Sys.logFailure(this, "added", e); }
    }
    BComponentEvent.fire(this, 1, p, v, cx);
  }

  void propertyRemoved(Property p, BValue old, Context cx)
  {
    if (old instanceof BLink) ((BLink)old).deactivate();
    if (isMounted() || running)
    {
      try { removed(p, old, cx); } catch (RuntimeException e) { Sys.logFailure(this, "removed", e); }
    }
    BComponentEvent.fire(this, 2, p, old, cx);
  }

  void propertyRenamed(Property p, String oldName, Context cx)
  {
    if (isMounted() || running) renamed(p, oldName, cx);
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if ((getFlags(action) & Flags.ASYNC) != 0)
    {
      post(action, arg, cx);
      return null;
    }
    BValue r = doInvoke(action, arg, cx);
    propagate(action, arg, cx);
    return r;
  }

  /** Runs the action; frozen actions call doXxx by reflection, dynamic ones their BAction. */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    try
    {
      Entry e = entry(action);
      if (e != null && e.value instanceof BAction) return ((BAction)e.value).invoke(this, arg);
      Slot s = e != null ? e.slot : action;
      if (s instanceof FrozenAction) return ((FrozenAction)s).invoke(this, arg, cx);
      return ((BAction)s).invoke(this, arg);
    }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e); }
  }

  /** Runs the action on another thread. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    Thread t = new Thread(() -> {
      try { doInvoke(action, arg, cx); }
      catch (Exception e) { Sys.logFailure(this, "post " + action.getName(), e); }
    }, "post:" + action.getName());
    t.setDaemon(true);
    t.start();
    return null;
  }

  public void fire(Topic topic, BValue event, Context cx)
  {
    try { fired(topic, event, cx); } catch (RuntimeException e) { Sys.logFailure(this, "fired", e); }
    propagate(topic, event, cx);
    BComponentEvent.fire(this, 5, topic, event, cx);
  }

  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

  public void fired(Topic topic, BValue event, Context cx) { }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Writes diagnostic information about this component. */
  public void spy(javax.baja.spy.SpyWriter out) throws Exception
  {
    out.startProps(toString());
    for (Property p : getPropertiesArray()) out.prop(p.getName(), get(p));
    out.endProps();
  }

  public BLink[] getLinks() { return getChildren(BLink.class); }

  public BLink[] getLinks(Slot targetSlot)
  {
    List<BLink> l = new ArrayList<>();
    for (BLink k : getLinks()) if (targetSlot != null && targetSlot.getName().equals(k.getTargetSlotName())) l.add(k);
    return l.toArray(new BLink[0]);
  }

  /** Links from this component to others. */
  public Knob[] getKnobs() { return knobs.toArray(new Knob[0]); }

  public Knob[] getKnobs(Slot sourceSlot)
  {
    List<Knob> l = new ArrayList<>();
    for (Knob k : knobs) if (sourceSlot != null && sourceSlot.getName().equals(k.getSourceSlotName())) l.add(k);
    return l.toArray(new Knob[0]);
  }

  void addKnob(Knob k) { if (!knobs.contains(k)) knobs.add(k); }

  void removeKnob(Knob k) { knobs.remove(k); }

  private void startLinks() { for (BLink l : getLinks()) l.activate(); }

  /** Hands a changed property, invoked action or fired topic on along the links that start at it. */
  void propagate(Slot source, BValue value, Context cx)
  {
    if (knobs.isEmpty()) return;
    for (Knob k : knobs)
    {
      if (!source.getName().equals(k.getSourceSlotName())) continue;
      BLink link = k.getLink();
      if (link != null && link.getEnabled()) link.propagate(value, cx);
    }
  }

  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    if (targetSlot == null || sourceSlot == null) return LinkCheck.makeInvalid("no slot");
    if (targetSlot.isProperty() && (getFlags(targetSlot) & Flags.READONLY) != 0) return LinkCheck.makeInvalid("readonly");
    return LinkCheck.makeValid();
  }

  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return new BLink(source.getHandleOrd() != null ? source.getHandleOrd() : source.getSlotPathOrd(), sourceSlot.getName(), targetSlot.getName(), true);
  }

  public BValue newCopy(boolean exact)
  {
    return super.newCopy(exact);
  }

  public String toString() { return getType() + (getName() != null ? " " + getSlotPath() : ""); }

  volatile boolean running;
  BComponentSpace space;
  Object handle;
  final List<Knob> knobs = new CopyOnWriteArrayList<>();
}
