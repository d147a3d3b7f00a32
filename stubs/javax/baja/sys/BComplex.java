/* Stand-in for Niagara's javax.baja.sys.BComplex: a value made of named slots (frozen from the type, dynamic per instance). */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;

public abstract class BComplex extends BValue
{
////////////////////////////////////////////////////////////////
// Frozen slot factories
////////////////////////////////////////////////////////////////

  public static Property newProperty(int flags, BValue def, BFacets facets) { return new SlotImpl.PropertyImpl(new SlotData(flags, facets, null, true), def); }
  public static Property newProperty(int flags, BValue def) { return newProperty(flags, def, null); }
  public static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  public static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  public static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  public static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  public static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  public static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

////////////////////////////////////////////////////////////////
// Slot storage
////////////////////////////////////////////////////////////////

  static final class Entry
  {
    Entry(Slot slot, BValue value) { this.slot = slot; this.value = value; this.flags = slot.getDefaultFlags(); this.facets = slot.getFacets(); }
    final Slot slot;
    BValue value;
    int flags;
    BFacets facets;
  }

  final List<Entry> entries()
  {
    if (entries == null)
    {
      synchronized (this)
      {
        if (entries == null)
        {
          List<Entry> list = new ArrayList<>();
          for (Slot s : getType().getSlots())
          {
            BValue v = null;
            if (s.isProperty())
            {
              v = ((Property)s).getDefaultValue();
              if (v != null) v = v.newCopy(true);
            }
            Entry e = new Entry(s, v);
            list.add(e);
            if (v instanceof BComplex) ((BComplex)v).attach(this, (Property)s);
          }
          entries = list;
        }
      }
    }
    return entries;
  }

  final Entry entry(Slot slot)
  {
    if (slot == null) return null;
    List<Entry> list = entries();
    for (int i = 0; i < list.size(); i++)
    {
      Entry e = list.get(i);
      if (e.slot == slot) return e;
    }
    // a slot object of a super class overridden by name in this type
    String n = slot.getName();
    for (int i = 0; i < list.size(); i++)
    {
      Entry e = list.get(i);
      if (e.slot.getName().equals(n) && e.slot.getClass() == slot.getClass()) return e;
    }
    return null;
  }

  final Entry entry(String name)
  {
    if (name == null) return null;
    List<Entry> list = entries();
    for (int i = 0; i < list.size(); i++)
    {
      Entry e = list.get(i);
      if (name.equals(e.slot.getName())) return e;
    }
    return null;
  }

  private Entry need(Slot slot)
  {
    Entry e = entry(slot);
    if (e == null) throw new NoSuchSlotException(getType() + "." + (slot == null ? "null" : slot.getName()));
    return e;
  }

  void attach(BComplex parent, Property prop) { this.parent = parent; this.propInParent = prop; }

  void detach() { this.parent = null; this.propInParent = null; }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { Entry e = entry(name); return e == null ? null : e.slot; }

  /** The action of that name: the frozen slot, or the action object of a dynamic action. */
  public BAction getAction(String name)
  {
    Entry e = entry(name);
    if (e == null) return null;
    if (e.value instanceof BAction) return (BAction)e.value;
    return e.slot instanceof BAction ? (BAction)e.slot : null;
  }

  public Property getProperty(String name)
  {
    Entry e = entry(name);
    return e != null && e.slot.isProperty() ? (Property)e.slot : null;
  }

  public SlotCursor<Slot> getSlots() { return new ListCursor.Slots<Slot>(this, slotList(Slot.class)); }

  public SlotCursor<Property> getProperties() { return new ListCursor.Slots<Property>(this, slotList(Property.class)); }

  public Slot[] getSlotsArray() { return slotList(Slot.class).toArray(new Slot[0]); }

  public Property[] getPropertiesArray() { return slotList(Property.class).toArray(new Property[0]); }

  public Property[] getDynamicPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Property p : slotList(Property.class)) if (p.isDynamic()) l.add(p);
    return l.toArray(new Property[0]);
  }

  public Property[] getFrozenPropertiesArray()
  {
    List<Property> l = new ArrayList<>();
    for (Property p : slotList(Property.class)) if (p.isFrozen()) l.add(p);
    return l.toArray(new Property[0]);
  }

  /** Children whose values are instances of the class, as an array of that class. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<Object> l = new ArrayList<>();
    for (Entry e : new ArrayList<>(entries())) if (e.slot.isProperty() && cls.isInstance(e.value)) l.add(e.value);
    T[] a = (T[])java.lang.reflect.Array.newInstance(cls, l.size());
    return l.toArray(a);
  }

  public int getSlotCount() { return entries().size(); }

  /** Number of properties whose values are of the class. */
  public int getSlotCount(Class<?> valueClass)
  {
    int n = 0;
    for (Entry e : new ArrayList<>(entries())) if (e.slot.isProperty() && valueClass.isInstance(e.value)) n++;
    return n;
  }

  @SuppressWarnings("unchecked")
  final <S extends Slot> List<S> slotList(Class<S> cls)
  {
    List<S> l = new ArrayList<>();
    synchronized (this)
    {
      for (Entry e : entries()) if (cls.isInstance(e.slot)) l.add((S)e.slot);
    }
    return l;
  }

  public void loadSlots() { entries(); }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property prop) { return need(prop).value; }

  public BValue get(String name)
  {
    Entry e = entry(name);
    return e == null ? null : e.value;
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { BValue v = get(p); return v instanceof BString ? ((BString)v).getString() : String.valueOf(v); }

  public void set(Property prop, BValue value) { set(prop, value, null); }

  public void set(String name, BValue value) { set(name, value, null); }

  public void set(String name, BValue value, Context cx) { set(need(getSlot(name)).slot.asProperty(), value, cx); }

  public void set(Property prop, BValue value, Context cx)
  {
    if (value == null) throw new NullPointerException("null value for " + prop);
    Entry e = need(prop);
    BValue old;
    synchronized (this)
    {
      old = e.value;
      if (old == value) return;
      // A struct or component that already has a parent is quietly replaced by a copy in this
      // stub, whereas Niagara's BComplex throws IllegalArgumentException for a value that is
      // already parented.
      if (value instanceof BComplex && ((BComplex)value).parent != null) value = value.newCopy(true);
      e.value = value;
    }
    if (old instanceof BComplex)
    {
      ((BComplex)old).unmountTree();
      ((BComplex)old).detach();
    }
    if (value instanceof BComplex)
    {
      ((BComplex)value).attach(this, (Property)e.slot);
      ((BComplex)value).mountTree();
    }
    fireChanged((Property)e.slot, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setLong(Property p, long v) { setLong(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

  /** Reports a change to the nearest component, as a change of the property that holds this struct. */
  void fireChanged(Property prop, Context cx)
  {
    BComplex c = this;
    Property p = prop;
    while (c != null && !(c instanceof BComponent))
    {
      p = c.propInParent;
      c = c.parent;
    }
    if (c != null && p != null) ((BComponent)c).propertyChanged(p, cx);
  }

////////////////////////////////////////////////////////////////
// Flags and facets
////////////////////////////////////////////////////////////////

  public int getFlags(Slot slot) { Entry e = entry(slot); return e == null ? 0 : e.flags; }

  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }

  public void setFlags(Slot slot, int flags, Context cx)
  {
    Entry e = need(slot);
    if (e.flags == flags) return;
    e.flags = flags;
    if (this instanceof BComponent) ((BComponent)this).flagsChanged(e.slot, cx);
  }

  public BFacets getSlotFacets(Slot slot) { Entry e = entry(slot); return e == null ? BFacets.NULL : e.facets; }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }

  /** Facets of the slot on this instance; a dynamic slot carries them itself. */
  public void setFacets(Slot slot, BFacets facets, Context cx)
  {
    Entry e = need(slot);
    e.facets = facets == null ? BFacets.NULL : facets;
    if (e.slot.isDynamic()) SlotData.of(e.slot).facets = e.facets;
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, null, cx); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("null value");
    // As in set, a value that already has a parent is copied here instead of being refused, which
    // is how Niagara handles it.
    if (value instanceof BComplex && ((BComplex)value).parent != null) value = value.newCopy(true);
    Property p;
    synchronized (this)
    {
      if (name == null || name.isEmpty()) name = uniqueName(value.getType().getTypeName());
      if (!SlotPath.isValidName(name)) throw new IllegalNameException(name);
      if (entry(name) != null) throw new DuplicateSlotException(name);
      SlotData d = new SlotData(flags, facets, name, false);
      d.declaringType = getType();
      if (value instanceof BAction)
      {
        ((BAction)value).bind(d);
        p = new SlotImpl.ActionProperty(d, (BAction)value);
      }
      else p = new SlotImpl.PropertyImpl(d, value);
      Entry e = new Entry(p, value);
      if (p instanceof SlotImpl.PropertyImpl) ((SlotImpl.PropertyImpl)p).entry = e;
      entries().add(e);
    }
    if (value instanceof BComplex)
    {
      ((BComplex)value).attach(this, p);
      ((BComplex)value).mountTree();
    }
    if (this instanceof BComponent) ((BComponent)this).propertyAdded(p, cx);
    return p;
  }

  private String uniqueName(String base)
  {
    if (entry(base) == null) return base;
    for (int i = 1; ; i++) if (entry(base + i) == null) return base + i;
  }

  public void remove(String name)
  {
    Entry e = entry(name);
    if (e != null && e.slot.isProperty()) remove((Property)e.slot, null);
  }

  public void remove(Property prop) { remove(prop, null); }

  public void remove(String name, Context cx)
  {
    Entry e = entry(name);
    if (e != null && e.slot.isProperty()) remove((Property)e.slot, cx);
  }

  public void remove(BValue value)
  {
    for (Entry e : new ArrayList<>(entries()))
      if (e.value == value) { remove((Property)e.slot, null); return; }
  }

  public void remove(Property prop, Context cx)
  {
    Entry e = need(prop);
    if (e.slot.isFrozen()) throw new IllegalArgumentException("cannot remove frozen slot " + prop.getName());
    if (this instanceof BComponent) ((BComponent)this).checkRemove(prop, cx);
    BValue old = e.value;
    if (old instanceof BComplex) ((BComplex)old).unmountTree();
    synchronized (this) { entries().remove(e); }
    if (this instanceof BComponent) ((BComponent)this).propertyRemoved(prop, old, cx);
    if (old instanceof BComplex) ((BComplex)old).detach();
  }

  public void rename(Property prop, String newName) { rename(prop, newName, null); }

  public void rename(Property prop, String newName, Context cx)
  {
    Entry e = need(prop);
    if (e.slot.isFrozen()) throw new IllegalArgumentException("cannot rename frozen slot " + prop.getName());
    if (!SlotPath.isValidName(newName)) throw new IllegalNameException(newName);
    if (entry(newName) != null) throw new DuplicateSlotException(newName);
    String old = prop.getName();
    SlotData.of(prop).name = newName;
    if (this instanceof BComponent) ((BComponent)this).propertyRenamed(prop, old, cx);
  }

  /** Moves a dynamic property to the given position among the slots. */
  public void reorder(Property[] order)
  {
    // The listed entries move after all the others, in the order given, and any that are not found
    // are skipped, whereas Niagara's reorder expects every dynamic property and orders them among
    // the dynamic slots only.
    synchronized (this)
    {
      List<Entry> list = entries();
      List<Entry> moved = new ArrayList<>();
      for (Property p : order) { Entry e = entry(p); if (e != null) moved.add(e); }
      list.removeAll(moved);
      list.addAll(moved);
    }
  }

  /** Moves a property after all the others. */
  public void reorderToBottom(Property p) { reorder(new Property[] { p }); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  public Property getPropertyInParent() { return propInParent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    if (propInParent == null) return getType().getDisplayName(cx);
    return parent.getDisplayName(propInParent, cx);
  }

  public String getDisplayName(Slot slot, Context cx)
  {
    BValue names = get("displayNames");
    if (names instanceof javax.baja.util.BNameMap)
    {
      javax.baja.util.BFormat f = ((javax.baja.util.BNameMap)names).get(slot.getName());
      if (f != null) return f.getFormat();
    }
    String lex = getType().getModule().getLexicon().get(slot.getName(), null);
    return lex != null ? lex : SlotPath.unescape(slot.getName());
  }

  public String getDisplayNameInParent(Context cx) { return getDisplayName(cx); }

  public SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    BComplex c = this;
    while (c.parent != null) { names.add(0, c.getName()); c = c.parent; }
    return new SlotPath(names.toArray(new String[0]));
  }

  public javax.baja.naming.BOrd getSlotPathOrd() { return javax.baja.naming.BOrd.make(getSlotPath().toString()); }

  public BComplex getRoot()
  {
    BComplex c = this;
    while (c.parent != null) c = c.parent;
    return c;
  }

  public boolean isComplex() { return true; }

  /** Hooks for components; structs pass them on to their component children. */
  void mountTree()
  {
    for (Entry e : new ArrayList<>(entries()))
      if (e.value instanceof BComplex) ((BComplex)e.value).mountTree();
  }

  void unmountTree()
  {
    for (Entry e : new ArrayList<>(entries()))
      if (e.value instanceof BComplex) ((BComplex)e.value).unmountTree();
  }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    copyInto(copy, exact);
    return copy;
  }

  void copyInto(BComplex copy, boolean exact)
  {
    for (Entry e : new ArrayList<>(entries()))
    {
      if (!e.slot.isProperty()) continue;
      Property p = (Property)e.slot;
      BValue v = e.value == null ? null : e.value.newCopy(exact);
      if (p.isFrozen())
      {
        Entry ce = copy.entry(p);
        if (ce == null) continue;
        if (ce.value instanceof BComplex) ((BComplex)ce.value).detach();
        ce.value = v;
        ce.flags = e.flags;
        ce.facets = e.facets;
        if (v instanceof BComplex) ((BComplex)v).attach(copy, (Property)ce.slot);
      }
      else if (copy.entry(p.getName()) == null && v != null)
      {
        copy.add(p.getName(), v, e.flags, e.facets, null);
      }
    }
  }

  public boolean equivalent(Object o)
  {
    if (!(o instanceof BComplex) || o.getClass() != getClass()) return false;
    BComplex x = (BComplex)o;
    List<Entry> a = entries(), b = x.entries();
    if (a.size() != b.size()) return false;
    for (int i = 0; i < a.size(); i++)
    {
      Entry ea = a.get(i), eb = b.get(i);
      if (!ea.slot.getName().equals(eb.slot.getName())) return false;
      if (!ea.slot.isProperty()) continue;
      if (ea.value == null ? eb.value != null : !ea.value.equivalent(eb.value)) return false;
    }
    return true;
  }

  public String toString(Context cx) { return getType().getTypeName(); }

  private volatile List<Entry> entries;
  BComplex parent;
  Property propInParent;
}
