/* Stand-in for Niagara's javax.baja.nre.util.TextUtil: small string helpers. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public class TextUtil
{
  /** Splits at every separator; empty parts are kept. */
  public static String[] split(String s, char sep)
  {
    List<String> l = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < s.length(); i++)
      if (s.charAt(i) == sep) { l.add(s.substring(start, i)); start = i + 1; }
    l.add(s.substring(start));
    return l.toArray(new String[0]);
  }

  public static String[] splitAndTrim(String s, char sep)
  {
    String[] p = split(s, sep);
    for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
    return p;
  }

  public static String join(String[] parts, char sep)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) { if (i > 0) sb.append(sep); sb.append(parts[i]); }
    return sb.toString();
  }

  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  public static String padZeros(String s, int len)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = s.length(); i < len; i++) sb.append('0');
    return sb.append(s).toString();
  }

  public static String padZeros(int v, int len) { return padZeros(String.valueOf(v), len); }

  public static String getClassName(Class<?> c)
  {
    String n = c.getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  public static String getClassName(String className) { return className.substring(className.lastIndexOf('.') + 1); }

  public static String getPackageName(Class<?> c)
  {
    String n = c.getName();
    int i = n.lastIndexOf('.');
    return i < 0 ? "" : n.substring(0, i);
  }

  public static String capitalize(String s) { return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

  public static String decapitalize(String s) { return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }

  /** "fooBarBaz" as "Foo Bar Baz". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder sb = new StringBuilder().append(Character.toUpperCase(s.charAt(0)));
    for (int i = 1; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }

  public static String bytesToHexString(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }
}
