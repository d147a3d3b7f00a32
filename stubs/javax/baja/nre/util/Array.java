/* Stand-in for Niagara's javax.baja.nre.util.Array: a growable list that trims to an array of its element class. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.baja.util.IFilter;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Array<T> implements Iterable<T>
{
  public Array() { this(Object.class); }
  public Array(Class<?> elementClass) { this.cls = elementClass; }
  public Array(Class<?> elementClass, int capacity) { this.cls = elementClass; this.list = new ArrayList<>(capacity); }
  public Array(T[] initial) { this.cls = initial.getClass().getComponentType(); list.addAll(Arrays.asList(initial)); }

  public Class<?> getComponentType() { return cls; }
  public int size() { return list.size(); }
  public boolean isEmpty() { return list.isEmpty(); }
  public T get(int i) { return list.get(i); }
  public T set(int i, T v) { return list.set(i, v); }
  public T first() { return list.isEmpty() ? null : list.get(0); }
  public T last() { return list.isEmpty() ? null : list.get(list.size() - 1); }
  public boolean add(T v) { return list.add(v); }
  public void add(int i, T v) { list.add(i, v); }
  public boolean addAll(T[] a) { return list.addAll(Arrays.asList(a)); }
  public boolean addAll(Array<? extends T> a) { return list.addAll(a.list); }
  public T remove(int i) { return list.remove(i); }
  public boolean remove(Object o) { return list.remove(o); }
  public boolean contains(Object o) { return list.contains(o); }
  public int indexOf(Object o) { return list.indexOf(o); }
  public void clear() { list.clear(); }
  public ListIterator<T> iterator() { return list.listIterator(); }

  /** The elements as an array of the element class. */
  public T[] trim()
  {
    T[] a = (T[])java.lang.reflect.Array.newInstance(cls, list.size());
    return list.toArray(a);
  }

  public Object[] toArray() { return trim(); }

  /** The elements as an array of the element class (as trim). */
  public T[] array() { return trim(); }

  public Array<T> sort()
  {
    Collections.sort((List)list);
    return this;
  }

  public Array<T> sort(Comparator<? super T> c)
  {
    list.sort(c);
    return this;
  }

  public Array<T> filter(IFilter f)
  {
    Array<T> r = new Array<>(cls);
    for (T t : list) if (f.accept(t)) r.list.add(t);
    return r;
  }

  public Array<T> reverse()
  {
    Collections.reverse(list);
    return this;
  }

  /** "{a,b,c}". */
  public String toString()
  {
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < list.size(); i++) { if (i > 0) sb.append(','); sb.append(list.get(i)); }
    return sb.append('}').toString();
  }

  private final Class<?> cls;
  private List<T> list = new ArrayList<>();
}
