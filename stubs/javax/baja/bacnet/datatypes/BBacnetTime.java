/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetTime: a BACnet time (hour, minute, second, hundredth; 255 = any). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetTime extends BSimple
{
  public static final BBacnetTime DEFAULT = new BBacnetTime(255, 255, 255, 255);

  public static BBacnetTime make(int hour, int minute, int second, int hundredth) { return new BBacnetTime(hour, minute, second, hundredth); }

  private BBacnetTime(int h, int m, int s, int hh) { this.h = h & 0xFF; this.m = m & 0xFF; this.s = s & 0xFF; this.hh = hh & 0xFF; }

  public int getHour() { return h; }
  public int getMinute() { return m; }
  public int getSecond() { return s; }
  public int getHundredth() { return hh; }

  /** The four octets as encoded. */
  public byte[] toBytes() { return new byte[] { (byte)h, (byte)m, (byte)s, (byte)hh }; }

  public String encodeToString() { return h + ":" + m + ":" + s + "." + hh; }

  public BObject decodeFromString(String str)
  {
    String[] p = str.trim().split("[:.]");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
  }

  public static final Type TYPE = Sys.loadType(BBacnetTime.class);
  public Type getType() { return TYPE; }

  private final int h, m, s, hh;
}
