/* Stand-in for Niagara's javax.baja.control.trigger.BIntervalTriggerMode: fires every interval. */
package javax.baja.control.trigger;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntervalTriggerMode extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.MINUTE, null);

  public static BIntervalTriggerMode make(BRelTime interval)
  {
    BIntervalTriggerMode m = new BIntervalTriggerMode();
    m.setInterval(interval);
    return m;
  }

  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  /**
   * No time range or weekday limit here, unlike Niagara's interval trigger mode.
   */
  long next(long now) { long i = getInterval().getMillis(); return i <= 0 ? -1 : now + i; }

  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
  public Type getType() { return TYPE; }
}
