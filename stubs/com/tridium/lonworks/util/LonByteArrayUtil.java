/* Stand-in for Niagara's com.tridium.lonworks.util.LonByteArrayUtil: byte arrays to and from hex text. */
package com.tridium.lonworks.util;

public class LonByteArrayUtil
{
  /** The first len bytes as two-digit lower-case hex, separated by sep. */
  public static String toString(byte[] b, char sep, int len)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < len && i < b.length; i++)
    {
      if (i > 0) s.append(sep);
      s.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
    }
    return s.toString();
  }

  /** Hex text, with or without separators ("80 00 0a", "80:00:0a", "80000a"), to bytes. */
  public static byte[] getBytes(String s)
  {
    StringBuilder h = new StringBuilder();
    for (String tok : s.trim().split("[\\s:.,-]+"))
    {
      if (tok.isEmpty()) continue;
      h.append(tok.length() % 2 == 1 ? "0" + tok : tok);
    }
    byte[] b = new byte[h.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
