/* Stand-in for Niagara's javax.baja.sys.BAbsTime: a point in time (millis since the epoch) with calendar fields in the local zone. */
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.baja.data.BIDataValue;

public final class BAbsTime extends BSimple implements BIDataValue, Comparable<Object>
{
  public static final BAbsTime NULL = new BAbsTime(0, true);
  public static final BAbsTime DEFAULT = NULL;

  public static BAbsTime make() { return new BAbsTime(System.currentTimeMillis(), false); }
  public static BAbsTime now() { return make(); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis, false); }

  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec) { return make(year, month, day, hour, min, sec, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms)
  {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, ms);
    return make(c.getTimeInMillis());
  }

  /**
   * The zone here only fixes the instant: the result keeps no zone, so its calendar getters read
   * the JVM default zone, unlike Niagara's BAbsTime, which keeps the zone it was made in.
   */
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms, javax.baja.timezone.BTimeZone tz)
  {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz.getId()));
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, ms);
    return make(c.getTimeInMillis());
  }

  private BAbsTime(long millis, boolean isNull) { this.millis = millis; this.isNull = isNull; }

  private Calendar cal() { Calendar c = Calendar.getInstance(); c.setTimeInMillis(millis); return c; }

  public long getMillis() { return millis; }
  public boolean isNull() { return isNull; }
  public int getYear() { return cal().get(Calendar.YEAR); }
  public BMonth getMonth() { return BMonth.make(cal().get(Calendar.MONTH)); }
  public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal().get(Calendar.MINUTE); }
  public int getSecond() { return cal().get(Calendar.SECOND); }
  public int getMillisecond() { return cal().get(Calendar.MILLISECOND); }
  public BWeekday getWeekday() { return BWeekday.make(cal().get(Calendar.DAY_OF_WEEK) - 1); }
  public int getTimeZoneOffset() { return TimeZone.getDefault().getOffset(millis); }
  public BTime getTimeOfDay() { return BTime.make(getHour(), getMinute(), getSecond(), getMillisecond()); }
  /**
   * Both conversions return this unchanged in this stub, whereas Niagara's BAbsTime returns a copy
   * in UTC or the local zone, which keeps the millis but changes the calendar fields.
   */
  public BAbsTime toUtcTime() { return this; }
  public BAbsTime toLocalTime() { return this; }

  public BAbsTime nextYear() { Calendar c = cal(); c.add(Calendar.YEAR, 1); return make(c.getTimeInMillis()); }
  public BAbsTime nextDay() { Calendar c = cal(); c.add(Calendar.DAY_OF_MONTH, 1); return make(c.getTimeInMillis()); }

  public static BWeekday getWeekday(int year, BMonth month, int day) { return make(year, month, day).getWeekday(); }

  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }

  public String encodeToString()
  {
    if (isNull) return "null";
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    return f.format(new Date(millis));
  }

  public BObject decodeFromString(String s) throws java.io.IOException
  {
    if (s.trim().equals("null")) return NULL;
    try { return make(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(s.trim()).getTime()); }
    catch (java.text.ParseException e) { throw new java.io.IOException(e.getMessage()); }
  }

  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }

  private final long millis;
  private final boolean isNull;
}
