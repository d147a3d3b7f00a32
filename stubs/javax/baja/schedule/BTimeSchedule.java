/* Stand-in for Niagara's javax.baja.schedule.BTimeSchedule: a time block of a day, start to finish (finish 00:00 = end of day), with the value it gives. */
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSchedule extends BAbstractSchedule
{
  public static final Property start = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property finish = newProperty(0, BTime.MIDNIGHT, null);
  public static final Property effectiveValue = newProperty(0, new BStatusBoolean(true), null);

  public BTime getStart() { return (BTime)get(start); }
  public void setStart(BTime v) { set(start, v, null); }
  public BTime getFinish() { return (BTime)get(finish); }
  public void setFinish(BTime v) { set(finish, v, null); }
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }
  public void setEffectiveValue(BStatusValue v) { set(effectiveValue, v, null); }

  public boolean isEffective(BAbsTime t)
  {
    long now = t.getTimeOfDay().getTimeOfDayMillis();
    long s = getStart().getTimeOfDayMillis(), f = getFinish().getTimeOfDayMillis();
    return now >= s && (f == 0 || now < f);
  }

  /** The next start or finish after t, else the next midnight. */
  public BAbsTime nextEvent(BAbsTime t)
  {
    long day = t.getMillis() - t.getTimeOfDay().getTimeOfDayMillis(), now = t.getTimeOfDay().getTimeOfDayMillis();
    long s = getStart().getTimeOfDayMillis(), f = getFinish().getTimeOfDayMillis();
    if (s > now) return BAbsTime.make(day + s);
    if (f > now) return BAbsTime.make(day + f);
    return super.nextEvent(t);
  }

  public static final Type TYPE = Sys.loadType(BTimeSchedule.class);
  public Type getType() { return TYPE; }
}
