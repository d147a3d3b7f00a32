/* Stand-in for Niagara's javax.baja.util.Array (the older name of javax.baja.nre.util.Array). */
package javax.baja.util;

public class Array<T> extends javax.baja.nre.util.Array<T>
{
  public Array() { super(); }
  public Array(Class<?> elementClass) { super(elementClass); }
  public Array(Class<?> elementClass, int capacity) { super(elementClass, capacity); }
  public Array(T[] initial) { super(initial); }

  public Array<T> filter(IFilter f)
  {
    Array<T> r = new Array<>(getComponentType());
    for (T t : this) if (f.accept(t)) r.add(t);
    return r;
  }

  /** A new array of the same element class holding the same elements. */
  public Array<T> copy()
  {
    Array<T> r = new Array<>(getComponentType());
    r.addAll(this);
    return r;
  }

  public Array<T> sort() { super.sort(); return this; }

  public Array<T> reverse() { super.reverse(); return this; }
}
