/* Stand-in for Niagara's javax.baja.schedule.BDateRangeSchedule: effective from the start date to the end date (both included); always effective when both are unspecified. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDateRangeSchedule extends BCompositeSchedule
{
  public static final Property start = newProperty(0, new BDateSchedule(), null);
  public static final Property end = newProperty(0, new BDateSchedule(), null);

  public BDateSchedule getStart() { return (BDateSchedule)get(start); }
  public void setStart(BDateSchedule v) { set(start, v, null); }
  public BDateSchedule getEnd() { return (BDateSchedule)get(end); }
  public void setEnd(BDateSchedule v) { set(end, v, null); }

  public boolean getAlwaysEffective() { return getStart().isAny() && getEnd().isAny(); }

  public boolean isEffective(BAbsTime t)
  {
    if (getAlwaysEffective()) return true;
    int k = t.getYear() * 10000 + t.getMonth().getOrdinal() * 100 + t.getDay();
    return getStart().key(false) <= k && k <= getEnd().key(true);
  }

  public static final Type TYPE = Sys.loadType(BDateRangeSchedule.class);
  public Type getType() { return TYPE; }
}
