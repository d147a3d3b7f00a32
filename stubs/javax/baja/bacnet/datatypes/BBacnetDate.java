/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetDate: a BACnet date (year-1900, month, day, weekday; 255 = any). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetDate extends BSimple
{
  public static final int UNSPECIFIED = 255;
  public static final BBacnetDate DEFAULT = new BBacnetDate(UNSPECIFIED, UNSPECIFIED, UNSPECIFIED, UNSPECIFIED);

  /** From the four encoded octets: year - 1900, month 1..12, day 1..31, weekday 1 (monday) .. 7 (sunday). */
  public static BBacnetDate make(int yearOffset, int month, int day, int weekday) { return new BBacnetDate(yearOffset, month, day, weekday); }

  private BBacnetDate(int y, int m, int d, int w) { this.y = y & 0xFF; this.m = m & 0xFF; this.d = d & 0xFF; this.w = w & 0xFF; }

  public int getYear() { return y == UNSPECIFIED ? -1 : 1900 + y; }
  public int getMonth() { return m == UNSPECIFIED ? -1 : m; }
  public int getDayOfMonth() { return d == UNSPECIFIED ? -1 : d; }
  public boolean isMonthUnspecified() { return m == UNSPECIFIED; }
  public boolean isDayOfWeekUnspecified() { return w == UNSPECIFIED; }
  public BWeekday getBWeekday() { return BWeekday.make(w % 7); }

  /** The four octets as encoded. */
  public byte[] toBytes() { return new byte[] { (byte)y, (byte)m, (byte)d, (byte)w }; }

  public String encodeToString() { return y + "-" + m + "-" + d + "-" + w; }

  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split("-");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
  }

  public static final Type TYPE = Sys.loadType(BBacnetDate.class);
  public Type getType() { return TYPE; }

  private final int y, m, d, w;
}
