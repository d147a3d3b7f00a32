/* Stand-in for Niagara's javax.baja.schedule.BCalendarSchedule: a calendar of holiday entries (date, date range, week-and-day, custom), effective on any entry's days. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarSchedule extends BAbstractSchedule
{
  public boolean isEffective(BAbsTime t)
  {
    for (BAbstractSchedule s : getChildren(BAbstractSchedule.class)) if (s.isEffective(t)) return true;
    return false;
  }

  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
  public Type getType() { return TYPE; }
}
