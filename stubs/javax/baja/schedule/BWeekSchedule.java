/* Stand-in for Niagara's javax.baja.schedule.BWeekSchedule: the seven daily schedules of a week, named by weekday tag. */
package javax.baja.schedule;

import javax.baja.sys.BWeekday;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeekSchedule extends BCompositeSchedule
{
  public static final Property sunday = day(0), monday = day(1), tuesday = day(2), wednesday = day(3), thursday = day(4), friday = day(5), saturday = day(6);

  private static Property day(int weekday)
  {
    BWeekAndDaySchedule d = new BWeekAndDaySchedule();
    d.setWeekday(weekday);
    return newProperty(0, new BDailySchedule(d), null);
  }

  public BDailySchedule get(BWeekday w) { return (BDailySchedule)get(w.getTag()); }

  public static final Type TYPE = Sys.loadType(BWeekSchedule.class);
  public Type getType() { return TYPE; }
}
