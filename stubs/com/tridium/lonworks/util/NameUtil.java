/* Stand-in for Niagara's com.tridium.lonworks.util.NameUtil: LonMark names ("type_program_ID", "OC_OCCUPIED") as Java names ("typeProgramID", "ocOccupied"). */
package com.tridium.lonworks.util;

public class NameUtil
{
  /** Drops underscores and upper-cases the letter after each; an all-capitals name is lower-cased first. */
  public static String toJavaName(String name, boolean capitalize)
  {
    String s = name.trim();
    if (s.equals(s.toUpperCase())) s = s.toLowerCase();
    StringBuilder b = new StringBuilder();
    boolean up = capitalize;
    for (char c : s.toCharArray())
    {
      if (c == '_' || c == ' ') { up = b.length() > 0 || capitalize; continue; }
      if (b.length() == 0 && !capitalize) b.append(Character.toLowerCase(c));
      else b.append(up ? Character.toUpperCase(c) : c);
      up = false;
    }
    return b.toString();
  }
}
