/* Stand-in for Niagara's javax.baja.lonworks.util.SnvtUtil: data of the standard network variable types the stand-in knows (a few common SNVTs) and the standard enumerations; other standard types come from the station's Standard.drf. */
package javax.baja.lonworks.util;

import java.util.HashMap;
import java.util.Map;

import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonByteArray;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonDouble;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.londata.BLonString;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BDouble;
import javax.baja.units.BUnit;

public class SnvtUtil
{
  /** Data of SNVT index, null when the stand-in does not know it. */
  public static BLonData getLonData(int index) { return getLonData(index, false); }

  /** As getLonData(index); diff gives temperatures in delta units (a temperature difference type). */
  public static BLonData getLonData(int index, boolean diff)
  {
    String spec = SNVTS.get(index);
    if (spec == null) return null;
    BLonData d = parse(spec);
    if (diff)
      for (javax.baja.sys.Property p : d.getPropertiesArray())
      {
        BFacets f = d.getSlotFacets(p);
        if (f.get("units") != null && "celsius".equals(((BUnit)f.get("units")).getUnitName())) d.setFacets(p, BFacets.make(f, "units", BUnit.getUnit("celsius degrees")));
      }
    return d;
  }

  /** A standard enumeration by its Java name (e.g. "OccupT" for occup_t), as an element holding its first value. */
  public static BLonEnum getStandardEnum(String javaName)
  {
    BEnumRange r = enumRange(javaName);
    if (r == null) throw new IllegalArgumentException("unknown standard enum " + javaName);
    return BLonEnum.make(BDynamicEnum.make(r.getOrdinals()[0], r));
  }

  static BEnumRange enumRange(String javaName)
  {
    String s = ENUMS.get(javaName);
    if (s == null) return null;
    String[] items = s.split(",");
    int[] o = new int[items.length];
    String[] t = new String[items.length];
    for (int i = 0; i < items.length; i++)
    {
      String[] kv = items[i].split("=");
      t[i] = kv[0];
      o[i] = Integer.parseInt(kv[1]);
    }
    return BEnumRange.make(o, t);
  }

  /**
   * Data from an element list "name:type[:key=value]...;..." with keys res, off, len, bo, units, enum, min, max and n (array of n
   * elements named name0..name(n-1)). Element types are the tags of BLonElementType.
   */
  static BLonData parse(String spec)
  {
    BLonData d = new BLonData();
    for (String e : spec.split(";"))
    {
      String[] f = e.split(":");
      Map<String, String> q = new HashMap<>();
      for (int i = 2; i < f.length; i++) q.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
      int n = q.containsKey("n") ? Integer.parseInt(q.get("n")) : 0;
      for (int i = 0; i < Math.max(n, 1); i++) element(d, n == 0 ? f[0] : f[0] + i, f[1], q);
    }
    return d;
  }

  private static void element(BLonData d, String name, String type, Map<String, String> q)
  {
    BFacets f = BFacets.make("type", type);
    if (q.containsKey("len")) f = BFacets.make(f, "len", BInteger.make(Integer.parseInt(q.get("len"))));
    if (q.containsKey("bo")) f = BFacets.make(f, "bo", BInteger.make(Integer.parseInt(q.get("bo"))));
    for (String k : new String[] { "res", "off", "min", "max" })
      if (q.containsKey(k)) f = BFacets.make(f, k, BDouble.make(Double.parseDouble(q.get(k))));
    if (q.containsKey("units")) f = BFacets.make(f, "units", BUnit.getUnit(q.get("units")));
    BEnumRange range = q.containsKey("enum") ? enumRange(q.get("enum")) : null;
    if (range != null) f = BFacets.make(f, "range", range);
    d.add(name, initial(type, q, range), 0, f, null);
  }

  /** The zero value of an element of a type. */
  public static BLonPrimitive initial(String type, Map<String, String> q, BEnumRange range)
  {
    switch (type)
    {
      case "e8": case "e16": return BLonEnum.make(BDynamicEnum.make(range == null ? 0 : range.getOrdinals()[0], range));
      case "bit": case "b8": case "b16": return BLonBoolean.FALSE;
      case "st": return BLonString.DEFAULT;
      case "na": return BLonByteArray.make(new byte[q.containsKey("len") ? Integer.parseInt(q.get("len")) : 1]);
      case "f64": case "s32": case "u32": return BLonDouble.make(q.containsKey("off") ? Double.parseDouble(q.get("off")) : 0);
      default: return BLonFloat.make(q.containsKey("off") ? (float)Double.parseDouble(q.get("off")) : 0f);
    }
  }

  private static final Map<Integer, String> SNVTS = new HashMap<>();
  private static final Map<String, String> ENUMS = new HashMap<>();
  static
  {
    SNVTS.put(8, "count:u16");
    SNVTS.put(36, "ascii:st:len=31");
    SNVTS.put(39, "temp:u16:res=0.1:off=-274:units=celsius");
    SNVTS.put(63, "temp:f32:units=celsius");
    SNVTS.put(81, "percent:s16:res=0.005:units=percent");
    SNVTS.put(95, "value:u8:res=0.5:units=percent;state:s8");
    SNVTS.put(105, "temp:s16:res=0.01:units=celsius");
    SNVTS.put(108, "hvacMode:e8:enum=HvacT");
    SNVTS.put(109, "occupancy:e8:enum=OccupT");
    SNVTS.put(115, "function:e8:enum=SceneT;sceneNumber:u8");
    ENUMS.put("OccupT", "ocOccupied=0,ocUnoccupied=1,ocBypass=2,ocStandby=3,ocNul=-1");
    ENUMS.put("HvacT", "hvacAuto=0,hvacHeat=1,hvacMrngWrmup=2,hvacCool=3,hvacNightPurge=4,hvacPreCool=5,hvacOff=6,hvacTest=7,hvacEmergHeat=8,hvacFanOnly=9,hvacNul=-1");
    ENUMS.put("SceneT", "scRecall=0,scLearn=1,scNul=-1");
    ENUMS.put("NvTypeCategoryT", "nvtCatInitial=0,nvtCatSignedChar=1,nvtCatUnsignedChar=2,nvtCatSignedShort=3,nvtCatUnsignedShort=4,nvtCatSignedLong=5,nvtCatUnsignedLong=6,nvtCatEnum=7,nvtCatArray=8,nvtCatStruct=9,nvtCatUnion=10,nvtCatBitfield=11,nvtCatFloat=12,nvtCatSignedQuad=13,nvtCatReference=14,nvtCatNul=-1");
  }
}
