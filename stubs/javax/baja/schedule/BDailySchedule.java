/* Stand-in for Niagara's javax.baja.schedule.BDailySchedule: a day schedule (day) applied on the days its days schedule is effective (a weekday of the week, or a special event). */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailySchedule extends BAbstractSchedule
{
  public static final Property days = newProperty(0, new BDateSchedule(), null);
  public static final Property day = newProperty(0, new BDaySchedule(), null);

  public BDailySchedule() { }
  public BDailySchedule(BAbstractSchedule days) { setDays(days); }

  public BAbstractSchedule getDays() { return (BAbstractSchedule)get(days); }
  public void setDays(BAbstractSchedule v) { set(days, v, null); }
  public BDaySchedule getDay() { return (BDaySchedule)get(day); }
  public void setDay(BDaySchedule v) { set(day, v, null); }

  public boolean isEffective(BAbsTime t) { return getDays().isEffective(t) && getDay().isEffective(t); }

  public static final Type TYPE = Sys.loadType(BDailySchedule.class);
  public Type getType() { return TYPE; }
}
