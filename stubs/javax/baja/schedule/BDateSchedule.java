/* Stand-in for Niagara's javax.baja.schedule.BDateSchedule: a calendar entry matching a date; -1 in a field means any (month 0-based, 12 odd months, 13 even months). Calendar entries are composites here: the module counts a calendar as used when it has composite children. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateSchedule extends BCompositeSchedule
{
  public static final Property year = newProperty(0, -1, null);
  public static final Property month = newProperty(0, -1, null);
  public static final Property day = newProperty(0, -1, null);
  public static final Property weekday = newProperty(0, -1, null);

  public int getYear() { return getInt(year); }
  public void setYear(int v) { setInt(year, v, null); }
  public int getMonth() { return getInt(month); }
  public void setMonth(int v) { setInt(month, v, null); }
  public int getDay() { return getInt(day); }
  public void setDay(int v) { setInt(day, v, null); }
  public int getWeekday() { return getInt(weekday); }
  public void setWeekday(int v) { setInt(weekday, v, null); }

  public boolean isEffective(BAbsTime t)
  {
    int y = getYear(), m = getMonth(), d = getDay(), w = getWeekday();
    int tm = t.getMonth().getOrdinal();
    if (y >= 0 && y != t.getYear()) return false;
    if (m >= 0 && m <= 11 && m != tm) return false;
    if ((m == 12 && tm % 2 != 0) || (m == 13 && tm % 2 == 0)) return false;
    if (d >= 1 && d <= 31 && d != t.getDay()) return false;
    if (d == 32 && t.nextDay().getDay() != 1) return false;
    return w < 0 || w > 6 || w == t.getWeekday().getOrdinal();
  }

  /** Fully unspecified (any year, month and day). */
  boolean isAny() { return getYear() < 0 && getMonth() < 0 && getDay() < 0; }

  /** yyyymmdd with unspecified fields as the lowest (or highest) value. */
  int key(boolean high)
  {
    int y = getYear() < 0 ? (high ? 9999 : 0) : getYear();
    int m = getMonth() < 0 || getMonth() > 11 ? (high ? 11 : 0) : getMonth();
    int d = getDay() < 1 || getDay() > 31 ? (high ? 31 : 1) : getDay();
    return y * 10000 + m * 100 + d;
  }

  public static final Type TYPE = Sys.loadType(BDateSchedule.class);
  public Type getType() { return TYPE; }
}
