/* Stand-in for Niagara's javax.baja.schedule.BWeekAndDaySchedule: a calendar entry by month (0-based, 12 odd, 13 even), week of month (1..5, 6 = last seven days) and weekday; -1 means any. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekAndDaySchedule extends BCompositeSchedule
{
  public static final Property month = newProperty(0, -1, null);
  public static final Property week = newProperty(0, -1, null);
  public static final Property weekday = newProperty(0, -1, null);

  public int getMonth() { return getInt(month); }
  public void setMonth(int v) { setInt(month, v, null); }
  public int getWeek() { return getInt(week); }
  public void setWeek(int v) { setInt(week, v, null); }
  public int getWeekday() { return getInt(weekday); }
  public void setWeekday(int v) { setInt(weekday, v, null); }

  public boolean isEffective(BAbsTime t)
  {
    int m = getMonth(), wk = getWeek(), w = getWeekday();
    int tm = t.getMonth().getOrdinal();
    if (m >= 0 && m <= 11 && m != tm) return false;
    if ((m == 12 && tm % 2 != 0) || (m == 13 && tm % 2 == 0)) return false;
    if (wk >= 1 && wk <= 5 && (t.getDay() - 1) / 7 + 1 != wk) return false;
    if (wk == 6 && t.add(javax.baja.sys.BRelTime.makeHours(24 * 7)).getMonth().getOrdinal() == tm) return false;
    return w < 0 || w > 6 || w == t.getWeekday().getOrdinal();
  }

  public static final Type TYPE = Sys.loadType(BWeekAndDaySchedule.class);
  public Type getType() { return TYPE; }
}
