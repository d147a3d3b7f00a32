/* Stand-in for Niagara's com.tridium.lonworks.util.selfdoc.SelfDocUtil: select expressions ("0,3~5") as index lists. */
package com.tridium.lonworks.util.selfdoc;

import javax.baja.lonworks.util.ScptUtil;

public class SelfDocUtil
{
  public static int[] selectToIntArray(String select) { return ScptUtil.decomposeSelect(select); }
}
