/* Stand-in for Niagara's javax.baja.sys.BTime: a time of day. */
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BTime extends BSimple implements BIDataValue, Comparable<Object>
{
  public static final BTime DEFAULT = new BTime(0, 0, 0, 0);
  public static final BTime MIDNIGHT = DEFAULT;

  public static BTime make(int hour, int min, int sec) { return new BTime(hour, min, sec, 0); }
  public static BTime make(int hour, int min, int sec, int ms) { return new BTime(hour, min, sec, ms); }
  public static BTime make(long millisOfDay) { return new BTime((int)(millisOfDay / 3600000), (int)(millisOfDay / 60000 % 60), (int)(millisOfDay / 1000 % 60), (int)(millisOfDay % 1000)); }

  private BTime(int h, int m, int s, int ms) { this.h = h; this.m = m; this.s = s; this.ms = ms; }

  public int getHour() { return h; }
  public int getMinute() { return m; }
  public int getSecond() { return s; }
  public int getMillisecond() { return ms; }
  public long getTimeOfDayMillis() { return ((h * 60L + m) * 60L + s) * 1000L + ms; }
  public boolean isBefore(BTime t) { return getTimeOfDayMillis() < t.getTimeOfDayMillis(); }
  public boolean isAfter(BTime t) { return getTimeOfDayMillis() > t.getTimeOfDayMillis(); }
  public int compareTo(Object o) { return Long.compare(getTimeOfDayMillis(), ((BTime)o).getTimeOfDayMillis()); }

  public String encodeToString() { return String.format("%02d:%02d:%02d.%03d", h, m, s, ms); }

  public BObject decodeFromString(String str)
  {
    String[] p = str.trim().split("[:.]");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? Integer.parseInt(p[3]) : 0);
  }

  public static final Type TYPE = Sys.loadType(BTime.class);
  public Type getType() { return TYPE; }

  private final int h, m, s, ms;
}
