/* Stand-in for Niagara's javax.baja.lonworks.util.ScptUtil: the standard config property types the stand-in code needs (SCPTnvType 254, SCPTmaxNVLength 255), select expressions ("0,3~5") and config property lookups on a device. */
package javax.baja.lonworks.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.BFacets;

public class ScptUtil
{
  /** Data of SCPT index, null when the stand-in does not know it. */
  public static BLonData getLonData(int index)
  {
    String s = SCPTS.get(index);
    return s == null ? null : SnvtUtil.parse(s);
  }

  /** Indexes of a select expression: numbers separated by ',' or '.', ranges as "a~b" or "a-b". */
  public static int[] decomposeSelect(String select)
  {
    List<Integer> l = new ArrayList<>();
    if (select != null)
      for (String part : select.trim().split("[,.]"))
      {
        part = part.trim();
        if (part.isEmpty()) continue;
        String[] r = part.split("[~-]");
        int a = Integer.parseInt(r[0].trim()), b = r.length > 1 ? Integer.parseInt(r[1].trim()) : a;
        for (int i = a; i <= b; i++) l.add(i);
      }
    int[] a = new int[l.size()];
    for (int i = 0; i < a.length; i++) a[i] = l.get(i);
    return a;
  }

  public static boolean doesSelectContain(int index, String select)
  {
    for (int i : decomposeSelect(select)) if (i == index) return true;
    return false;
  }

  /** The nv-scoped config property (cp or nci) of SCPT type scpt that applies to nv nvIndex, or null. */
  public static BLonComponent findScptForNv(BLonDevice d, int nvIndex, int scpt)
  {
    for (BConfigParameter c : d.getConfigParameters())
      if (c.getConfigProps().getScope() == BLonConfigScope.nv && c.getConfigProps().getConfigIndex() == scpt && doesSelectContain(nvIndex, c.getConfigProps().getSelect())) return c;
    for (BNetworkConfig c : d.getNetworkConfigs())
      if (c.getNcProps().getScope() == BLonConfigScope.nv && c.getNcProps().getConfigIndex() == scpt && doesSelectContain(nvIndex, c.getNcProps().getSelect())) return c;
    return null;
  }

  /** Config properties whose type follows nv nvIndex: slot facets inherited=true and sourceNv = nvIndex (or -1 with the nv in their select). */
  public static BLonComponent[] findInheritedConfigsForNv(BLonDevice d, int nvIndex)
  {
    List<BLonComponent> l = new ArrayList<>();
    for (BConfigParameter c : d.getConfigParameters()) if (inherits(c, c.getConfigProps().getSelect(), nvIndex)) l.add(c);
    for (BNetworkConfig c : d.getNetworkConfigs()) if (inherits(c, c.getNcProps().getSelect(), nvIndex)) l.add(c);
    return l.toArray(new BLonComponent[0]);
  }

  private static boolean inherits(BLonComponent c, String select, int nvIndex)
  {
    BFacets f = c.getParent().getSlotFacets(c.getPropertyInParent());
    if (!f.getb("inherited", false)) return false;
    int src = f.geti("sourceNv", -1);
    return src == nvIndex || (src == -1 && doesSelectContain(nvIndex, select));
  }

  private static final Map<Integer, String> SCPTS = new HashMap<>();
  static
  {
    SCPTS.put(254, "typeProgramID:u8:n=8;typeScope:u8;typeIndex:u16;typeCategory:e8:enum=NvTypeCategoryT;typeLength:u8;"
      + "scalingFactorA:s16;scalingFactorB:s16;scalingFactorC:s16");
    SCPTS.put(255, "maxNVLength:u8");
  }
}
