/* Stand-in for Niagara's com.tridium.lonworks.xml.XUtil: LonWorks data (BLonData) from the element list of a type definition. */
package com.tridium.lonworks.xml;

import java.util.HashMap;
import java.util.Map;

import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.units.BUnit;
import javax.baja.xml.XElem;

public class XUtil
{
  /** One element per qualifier, with its qualifier facets; an element without type whose typeDef names a type definition is a nested structure. */
  public static BLonData makeLonData(XElementQualifier[] q, XLonInterfaceFile f)
  {
    BLonData d = new BLonData();
    for (XElementQualifier x : q)
    {
      XElem e = x.elem();
      XTypeDef nested = e.get("type", null) == null && !x.getTypeDef().isEmpty() ? f.getXTypeByName(x.getTypeDef()) : null;
      if (nested != null)
      {
        d.add(x.getName(), makeLonData(nested.getElementQualifiers(f), f));
        continue;
      }
      String type = e.get("type", "u8");
      BFacets facets = BFacets.make("type", type);
      Map<String, String> raw = new HashMap<>();
      for (String k : new String[] { "len", "bo" })
        if (e.get(k, null) != null) { facets = BFacets.make(facets, k, BInteger.make(e.geti(k))); raw.put(k, e.get(k)); }
      for (String k : new String[] { "res", "off", "min", "max" })
        if (e.get(k, null) != null) { facets = BFacets.make(facets, k, BDouble.make(e.getd(k))); raw.put(k, e.get(k)); }
      if (e.get("units", null) != null) facets = BFacets.make(facets, "units", BUnit.getUnit(e.get("units")));
      BEnumRange range = null;
      if (e.get("enum", null) != null)
      {
        range = enumRange(f.getEnum(e.get("enum")));
        if (range == null) range = SnvtUtil.getStandardEnum(e.get("enum")).getEnum().getRange();
        facets = BFacets.make(facets, "range", range);
      }
      d.add(x.getName(), SnvtUtil.initial(type, raw, range), 0, facets, null);
    }
    return d;
  }

  private static BEnumRange enumRange(XElem e)
  {
    if (e == null) return null;
    XElem[] tags = e.elems("tag");
    int[] o = new int[tags.length];
    String[] t = new String[tags.length];
    for (int i = 0; i < tags.length; i++) { o[i] = tags[i].geti("value"); t[i] = tags[i].get("name"); }
    return BEnumRange.make(o, t);
  }
}
