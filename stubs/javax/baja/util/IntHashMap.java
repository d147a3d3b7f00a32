/* Stand-in for Niagara's javax.baja.util.IntHashMap: a map keyed by int. */
package javax.baja.util;

import java.util.HashMap;

public class IntHashMap
{
  public Object put(int key, Object value) { return map.put(key, value); }
  public Object get(int key) { return map.get(key); }
  public Object remove(int key) { return map.remove(key); }
  public boolean containsKey(int key) { return map.containsKey(key); }
  public int size() { return map.size(); }

  /** The values, into the given array. */
  public Object[] toArray(Object[] a) { return map.values().toArray(a); }
  public void clear() { map.clear(); }

  private final HashMap<Integer, Object> map = new HashMap<>();
}
