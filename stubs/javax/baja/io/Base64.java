/* Stand-in for Niagara's javax.baja.io.Base64. */
package javax.baja.io;

public final class Base64
{
  private Base64() { }

  public static String encode(byte[] b) { return java.util.Base64.getEncoder().encodeToString(b); }
  public static byte[] decode(String s) { return java.util.Base64.getDecoder().decode(s.trim()); }
}
