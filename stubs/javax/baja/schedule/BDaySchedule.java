/* Stand-in for Niagara's javax.baja.schedule.BDaySchedule: the time blocks (BTimeSchedule children) of one day. */
package javax.baja.schedule;

import java.util.Arrays;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BCompositeSchedule
{
  public BTimeSchedule[] getTimesInOrder()
  {
    BTimeSchedule[] a = getChildren(BTimeSchedule.class);
    Arrays.sort(a, (x, y) -> x.getStart().compareTo(y.getStart()));
    return a;
  }

  /** The block in effect at t, or null. */
  BTimeSchedule timeAt(BAbsTime t)
  {
    for (BTimeSchedule s : getTimesInOrder()) if (s.isEffective(t)) return s;
    return null;
  }

  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
  public Type getType() { return TYPE; }
}
