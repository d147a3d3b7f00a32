/* Stand-in for Niagara's javax.baja.util.BNameMap: display names by slot name. */
package javax.baja.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap extends BSimple
{
  public static final BNameMap NULL = new BNameMap(new LinkedHashMap<String, BFormat>());
  public static final BNameMap DEFAULT = NULL;

  public static BNameMap make(Map<String, BFormat> map) { return new BNameMap(new LinkedHashMap<>(map)); }

  public static BNameMap make(BNameMap base, String name, BFormat value)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(base == null ? NULL.map : base.map);
    m.put(name, value);
    return new BNameMap(m);
  }

  public static BNameMap make(BNameMap base, String name, String value) { return make(base, name, BFormat.make(value)); }

  public static BNameMap remove(BNameMap base, String name)
  {
    Map<String, BFormat> m = new LinkedHashMap<>(base == null ? NULL.map : base.map);
    m.remove(name);
    return new BNameMap(m);
  }

  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  public BFormat get(String name) { return map.get(name); }
  public String[] list() { return map.keySet().toArray(new String[0]); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BFormat> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(';');
      sb.append(SlotPath.escape(e.getKey())).append('=').append(SlotPath.escape(e.getValue().getFormat()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    Map<String, BFormat> m = new LinkedHashMap<>();
    for (String part : s.split(";"))
    {
      int eq = part.indexOf('=');
      if (eq > 0) m.put(SlotPath.unescape(part.substring(0, eq)), BFormat.make(SlotPath.unescape(part.substring(eq + 1))));
    }
    return new BNameMap(m);
  }

  public static final Type TYPE = Sys.loadType(BNameMap.class);
  public Type getType() { return TYPE; }

  private final Map<String, BFormat> map;
}
