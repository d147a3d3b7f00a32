/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetBitString: a BACnet bit string, text "1011..". */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBitString extends BSimple
{
  public static final BBacnetBitString DEFAULT = new BBacnetBitString(new boolean[0]);

  public static BBacnetBitString make(boolean[] bits) { return new BBacnetBitString(bits.clone()); }

  private BBacnetBitString(boolean[] bits) { this.bits = bits; }

  public int length() { return bits.length; }
  public boolean getBit(int i) { return i >= 0 && i < bits.length && bits[i]; }
  public boolean[] getBits() { return bits.clone(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (boolean b : bits) sb.append(b ? '1' : '0');
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    boolean[] b = new boolean[s.trim().length()];
    for (int i = 0; i < b.length; i++) b[i] = s.trim().charAt(i) == '1';
    return new BBacnetBitString(b);
  }

  public static final Type TYPE = Sys.loadType(BBacnetBitString.class);
  public Type getType() { return TYPE; }

  private final boolean[] bits;
}
