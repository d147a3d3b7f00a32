/* Stand-in for Niagara's javax.baja.sys.BFacets: an immutable map of names to data values (units, precision, range ...). */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements BIDataValue, Context
{
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String MULTI_LINE = "multiLine";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String RADIX = "radix";

  public static final BFacets NULL = new BFacets(new LinkedHashMap<String, BObject>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BIDataValue value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(key, (BObject)value);
    return new BFacets(m);
  }
  public static BFacets make(String key, boolean v) { return make(key, BBoolean.make(v)); }
  public static BFacets make(String key, int v) { return make(key, BInteger.make(v)); }
  public static BFacets make(String key, double v) { return make(key, BDouble.make(v)); }
  public static BFacets make(String key, String v) { return make(key, BString.make(v)); }

  public static BFacets make(String k1, BIDataValue v1, String k2, BIDataValue v2) { return make(new String[] { k1, k2 }, new BIDataValue[] { v1, v2 }); }

  public static BFacets make(String k1, BIDataValue v1, String k2, BIDataValue v2, String k3, BIDataValue v3)
  {
    return make(new String[] { k1, k2, k3 }, new BIDataValue[] { v1, v2, v3 });
  }

  public static BFacets make(String[] keys, BIDataValue[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], (BObject)values[i]);
    return new BFacets(m);
  }

  /** The union; values of b win. */
  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (a != null) m.putAll(a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets make(BFacets base, String key, BIDataValue value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (base != null) m.putAll(base.map);
    m.put(key, (BObject)value);
    return new BFacets(m);
  }

  public static BFacets makeRemove(BFacets base, String key)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (base != null) m.putAll(base.map);
    m.remove(key);
    return new BFacets(m);
  }

  public static BFacets makeNumeric(BUnit unit, int precision)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (unit != null) m.put(UNITS, unit);
    m.put(PRECISION, BInteger.make(precision));
    return new BFacets(m);
  }

  public static BFacets makeNumeric(BUnit unit, int precision, double min, double max)
  {
    BFacets f = makeNumeric(unit, precision);
    f.map.put(MIN, BDouble.make(min));
    f.map.put(MAX, BDouble.make(max));
    return f;
  }

  public static BFacets makeNumeric(int precision) { return makeNumeric(null, precision); }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(TRUE_TEXT, BString.make(trueText));
    m.put(FALSE_TEXT, BString.make(falseText));
    return new BFacets(m);
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }
  public BObject getFacet(String key) { return map.get(key); }
  public BFacets getFacets() { return this; }
  public String[] list() { return map.keySet().toArray(new String[0]); }
  public int size() { return map.size(); }
  public boolean isNull() { return map.isEmpty(); }

  public boolean getb(String key, boolean def) { BObject v = map.get(key); return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def; }
  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).getInt() : v instanceof BEnum ? ((BEnum)v).getOrdinal() : def;
  }
  public float getf(String key, float def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getFloat() : def; }
  public double getd(String key, double def) { BObject v = map.get(key); return v instanceof BNumber ? ((BNumber)v).getDouble() : def; }
  public String gets(String key, String def) { BObject v = map.get(key); return v == null ? def : v instanceof BString ? ((BString)v).getString() : v.toString(); }

  /** name=module:Type:encoding pairs separated by '|'. */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      String enc;
      try { enc = ((BSimple)e.getValue()).encodeToString(); } catch (Exception x) { enc = ""; }
      // This stub writes each value's full type spec (module:Type) before the colon, whereas
      // Niagara writes a short type code, as in trueText=s:On. So decodeFromString below needs two
      // colons in each entry and cannot read strings made by the real class: with one colon, c2 is
      // -1 and the substring call throws.
      sb.append(SlotPath.escape(e.getKey())).append('=').append(e.getValue().getType()).append(':').append(SlotPath.escape(enc));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (s.trim().isEmpty()) return NULL;
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('=');
      int c1 = part.indexOf(':', eq);
      int c2 = part.indexOf(':', c1 + 1);
      String key = SlotPath.unescape(part.substring(0, eq));
      Type t = Sys.getType(part.substring(eq + 1, c2));
      BSimple def = (BSimple)t.getInstance();
      m.put(key, def.decodeFromString(SlotPath.unescape(part.substring(c2 + 1))));
    }
    return new BFacets(m);
  }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getKey()).append('=').append(e.getValue().toString(cx));
    }
    return sb.toString();
  }

  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }

  private final Map<String, BObject> map;
}
