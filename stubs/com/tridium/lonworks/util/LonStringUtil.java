/* Stand-in for Niagara's com.tridium.lonworks.util.LonStringUtil: lists as comma separated text. */
package com.tridium.lonworks.util;

import javax.baja.lonworks.datatypes.BSubnetNode;

public class LonStringUtil
{
  /** "1,2,3" */
  public static String toString(int[] a)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < a.length; i++) s.append(i == 0 ? "" : ",").append(a[i]);
    return s.toString();
  }

  /** Subnet/node addresses as "subnet/node" separated by commas, e.g. "1/3,1/4". */
  public static String toString(BSubnetNode[] a)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < a.length; i++) s.append(i == 0 ? "" : ",").append(a[i].toString());
    return s.toString();
  }

  /** Reverse of toString(int[]). */
  public static int[] toInts(String s)
  {
    if (s == null || s.trim().isEmpty()) return new int[0];
    String[] p = s.trim().split("\\s*,\\s*");
    int[] r = new int[p.length];
    for (int i = 0; i < p.length; i++) r[i] = Integer.parseInt(p[i]);
    return r;
  }
}
