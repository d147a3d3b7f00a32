/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetOctetString: an immutable byte string, text "0A 1B ..". */
package javax.baja.bacnet.datatypes;

import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString extends BSimple
{
  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);

  public static BBacnetOctetString make(byte[] b) { return b == null || b.length == 0 ? DEFAULT : new BBacnetOctetString(b.clone()); }

  private BBacnetOctetString(byte[] b) { this.bytes = b; }

  public byte[] getBytes() { return bytes.clone(); }
  public int length() { return bytes.length; }

  public boolean equals(Object o) { return o instanceof BBacnetOctetString && Arrays.equals(bytes, ((BBacnetOctetString)o).bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  /** Hex bytes separated by spaces. */
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes.length; i++)
    {
      if (i > 0) sb.append(' ');
      sb.append(String.format("%02X", bytes[i] & 0xFF));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    String h = s.replace(" ", "").trim();
    byte[] b = new byte[h.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
    return make(b);
  }

  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);
  public Type getType() { return TYPE; }

  private final byte[] bytes;
}
