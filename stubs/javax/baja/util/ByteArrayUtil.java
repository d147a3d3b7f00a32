/* Stand-in for Niagara's javax.baja.util.ByteArrayUtil: hex text and byte arrays. */
package javax.baja.util;

import java.util.Arrays;

/**
 * Converts between hex text and byte arrays, and compares arrays by content.
 */
public class ByteArrayUtil
{
  public static byte[] hexStringToBytes(String s)
  {
    s = s.replaceAll("\\s", "");
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  public static byte[] getBytes(String hex) { return hexStringToBytes(hex); }

  public static boolean equals(byte[] a, byte[] b) { return Arrays.equals(a, b); }

  public static String toString(byte[] b, char sep, int len)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < Math.min(len, b.length); i++)
    {
      if (i > 0) sb.append(sep);
      sb.append(String.format("%02X", b[i] & 0xff));
    }
    return sb.toString();
  }
}
