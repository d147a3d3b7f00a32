/* Stand-in for Niagara's javax.baja.control.trigger.BDailyTriggerMode: fires once a day at a time of day. */
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailyTriggerMode extends BTriggerMode
{
  public static final Property time = newProperty(0, BTime.MIDNIGHT, null);

  public BTime getTime() { return (BTime)get(time); }

  /**
   * Fires every day here; Niagara's daily mode can also skip weekdays.
   */
  long next(long now)
  {
    BAbsTime t = BAbsTime.make(now);
    long dayStart = now - t.getTimeOfDay().getTimeOfDayMillis();
    long at = dayStart + getTime().getTimeOfDayMillis();
    return at > now ? at : BAbsTime.make(at).nextDay().getMillis();
  }

  public static final Type TYPE = Sys.loadType(BDailyTriggerMode.class);
  public Type getType() { return TYPE; }
}
