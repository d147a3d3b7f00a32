/* Part of the javax.baja.sys stand-in: cursors over lists. */
package javax.baja.sys;

import java.util.List;

public class ListCursor<T> implements Cursor<T>
{
  public ListCursor(List<? extends T> list) { this.list = list; }
  public boolean next() { return ++i < list.size(); }
  public T get() { return list.get(i); }

  final List<? extends T> list;
  int i = -1;

  /** A slot cursor over a snapshot of a complex's slots. */
  static final class Slots<S extends Slot> implements SlotCursor<S>
  {
    Slots(BComplex owner, List<S> slots) { this.owner = owner; this.slots = slots; }
    public boolean next() { return ++i < slots.size(); }
    public S slot() { return slots.get(i); }
    public BObject get() { BComplex.Entry e = owner.entry(slot()); return e == null ? null : e.value; }
    public Property property() { return slot().asProperty(); }
    public Action action() { return slot().asAction(); }
    public Topic topic() { return slot().asTopic(); }
    public boolean nextComponent() { return next(BComponent.class); }
    public boolean nextObject() { return next(BObject.class); }
    public boolean next(Class<?> valueClass)
    {
      while (next())
        if (slot().isProperty() && valueClass.isInstance(get())) return true;
      return false;
    }
    final BComplex owner;
    final List<S> slots;
    int i = -1;
  }
}
