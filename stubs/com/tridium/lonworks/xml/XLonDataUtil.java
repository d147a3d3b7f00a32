/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonDataUtil: names of standard nv types. */
package com.tridium.lonworks.xml;

import javax.baja.lonworks.enums.BLonSnvtType;

public class XLonDataUtil
{
  /** Tag of SNVT index ("SnvtTempP"), "" when unknown. */
  public static String snvtTypeToString(int index)
  {
    BLonSnvtType t = BLonSnvtType.make(index);
    return t == null ? "" : t.getTag();
  }

  /** True for a temperature difference type name. */
  public static boolean isDiffQualifier(String typeName) { return typeName.toLowerCase().contains("diff"); }
}
