/* Stand-in for Niagara's javax.baja.util.Version: a dotted version number. */
package javax.baja.util;

/**
 * Parses dot-separated integers into parts, and any part past the parsed ones reads as zero, so
 * 1.2 compares equal to 1.2.0.
 */
public final class Version implements Comparable<Version>
{
  public Version(String s)
  {
    String[] p = s.trim().split("\\.");
    parts = new int[p.length];
    for (int i = 0; i < p.length; i++) parts[i] = Integer.parseInt(p[i].trim());
  }

  public int size() { return parts.length; }
  public int get(int i) { return i < parts.length ? parts[i] : 0; }
  public int getMajor() { return get(0); }
  public int getMinor() { return get(1); }
  public int getBuild() { return get(2); }
  public int getPatch() { return get(3); }

  public int compareTo(Version o)
  {
    for (int i = 0; i < Math.max(parts.length, o.parts.length); i++)
    {
      int c = Integer.compare(get(i), o.get(i));
      if (c != 0) return c;
    }
    return 0;
  }

  public boolean equals(Object o) { return o instanceof Version && compareTo((Version)o) == 0; }
  public int hashCode() { return java.util.Arrays.hashCode(parts); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) { if (i > 0) sb.append('.'); sb.append(parts[i]); }
    return sb.toString();
  }

  public String toString(javax.baja.sys.Context cx) { return toString(); }

  /** Whether this version meets the required one under the relation (ui/BModuleUpgradeFilter). */
  public boolean meetsVersionRequirement(Version required, javax.baja.platform.install.BVersionRelation relation) { return relation.isMetBy(this, required); }

  private final int[] parts;
}
