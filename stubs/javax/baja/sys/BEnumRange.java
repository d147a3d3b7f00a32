/* Stand-in for Niagara's javax.baja.sys.BEnumRange: the ordinals and tags of an enum, frozen (from a class) or dynamic. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;

public final class BEnumRange extends BSimple implements BIDataValue
{
  public static final BEnumRange DEFAULT = new BEnumRange(null, new int[0], new String[0]);
  public static final BEnumRange NULL = DEFAULT;

  public static BEnumRange make(int[] ordinals, String[] tags) { return new BEnumRange(null, ordinals.clone(), tags.clone()); }

  public static BEnumRange make(String[] tags)
  {
    int[] o = new int[tags.length];
    for (int i = 0; i < o.length; i++) o[i] = i;
    return new BEnumRange(null, o, tags.clone());
  }

  /** The range of a frozen enum type: its public static fields of its own class, in declaration order. */
  public static BEnumRange make(Type frozenType)
  {
    BEnumRange r = frozen.get(frozenType);
    if (r != null) return r;
    Class<?> c = frozenType.getTypeClass();
    List<BFrozenEnum> members = new ArrayList<>();
    for (Field f : c.getDeclaredFields())
    {
      int m = f.getModifiers();
      if (!Modifier.isStatic(m) || !Modifier.isPublic(m) || f.getType() != c) continue;
      try
      {
        Object v = f.get(null);
        if (v == null) return new BEnumRange(frozenType, new int[0], new String[0]); // class still initialising
        if (!members.contains(v)) { members.add((BFrozenEnum)v); names.put((BFrozenEnum)v, f.getName()); }
      }
      catch (IllegalAccessException e) { }
    }
    int[] o = new int[members.size()];
    String[] t = new String[members.size()];
    for (int i = 0; i < o.length; i++) { o[i] = members.get(i).getOrdinal(); t[i] = names.get(members.get(i)); }
    r = new BEnumRange(frozenType, o, t);
    r.members = members.toArray(new BFrozenEnum[0]);
    frozen.put(frozenType, r);
    return r;
  }

  private BEnumRange(Type frozenType, int[] ordinals, String[] tags)
  {
    this.frozenType = frozenType;
    this.ordinals = ordinals;
    this.tags = tags;
  }

  public boolean isNull() { return frozenType == null && ordinals.length == 0; }
  public boolean isFrozen() { return frozenType != null; }
  public Type getFrozenType() { return frozenType; }
  public int[] getOrdinals() { return ordinals.clone(); }

  private int indexOf(int ordinal)
  {
    for (int i = 0; i < ordinals.length; i++) if (ordinals[i] == ordinal) return i;
    return -1;
  }

  private int indexOf(String tag)
  {
    for (int i = 0; i < tags.length; i++) if (tags[i].equals(tag)) return i;
    return -1;
  }

  public boolean isOrdinal(int ordinal) { return indexOf(ordinal) >= 0; }
  public boolean isTag(String tag) { return indexOf(tag) >= 0; }

  public String getTag(int ordinal)
  {
    int i = indexOf(ordinal);
    return i >= 0 ? tags[i] : String.valueOf(ordinal);
  }

  public int tagToOrdinal(String tag)
  {
    int i = indexOf(tag);
    if (i >= 0) return ordinals[i];
    try { return Integer.parseInt(tag); }
    catch (NumberFormatException e) { throw new IllegalArgumentException("unknown tag " + tag); }
  }

  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    if (frozenType != null)
    {
      String s = frozenType.getModule().getLexicon().get(tag, null);
      if (s != null) return s;
    }
    return SlotPath.unescape(tag);
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  public BEnum get(int ordinal, boolean strict)
  {
    if (members != null)
    {
      int i = indexOf(ordinal);
      if (i >= 0) return members[i];
      if (strict) throw new IllegalArgumentException("ordinal " + ordinal + " not in " + frozenType);
    }
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag) { return get(tagToOrdinal(tag), true); }

  public String encodeToString()
  {
    if (frozenType != null) return "{" + frozenType + "}";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ordinals.length; i++)
    {
      if (i > 0) sb.append(',');
      sb.append(SlotPath.escape(tags[i])).append('=').append(ordinals[i]);
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.startsWith("{") && s.endsWith("}")) return make(Sys.getType(s.substring(1, s.length() - 1)));
    if (s.isEmpty()) return DEFAULT;
    Map<String, Integer> m = new LinkedHashMap<>();
    for (String part : s.split(","))
    {
      int eq = part.lastIndexOf('=');
      m.put(SlotPath.unescape(part.substring(0, eq)), Integer.parseInt(part.substring(eq + 1).trim()));
    }
    int[] o = new int[m.size()];
    String[] t = new String[m.size()];
    int i = 0;
    for (Map.Entry<String, Integer> e : m.entrySet()) { t[i] = e.getKey(); o[i++] = e.getValue(); }
    return make(o, t);
  }

  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public Type getType() { return TYPE; }

  private static final Map<Type, BEnumRange> frozen = new ConcurrentHashMap<>();
  private static final Map<BFrozenEnum, String> names = new ConcurrentHashMap<>();
  private final Type frozenType;
  private final int[] ordinals;
  private final String[] tags;
  private BFrozenEnum[] members;
}
