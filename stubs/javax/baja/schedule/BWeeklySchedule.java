/* Stand-in for Niagara's javax.baja.schedule.BWeeklySchedule: a week of day schedules plus special events, effective within a date range; out is the value in effect now, else defaultOutput. */
package javax.baja.schedule;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWeeklySchedule extends BAbstractSchedule
{
  public static final Property schedule = newProperty(0, weekAndEvents(), null);
  public static final Property effective = newProperty(0, new BDateRangeSchedule(), null);
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  private static BCompositeSchedule weekAndEvents()
  {
    BCompositeSchedule c = new BCompositeSchedule();
    c.add("week", new BWeekSchedule());
    c.add("specialEvents", new BCompositeSchedule());
    return c;
  }

  public BCompositeSchedule getSchedule() { return (BCompositeSchedule)get(schedule); }
  public BWeekSchedule getWeek() { return (BWeekSchedule)getSchedule().get("week"); }
  public BCompositeSchedule getSpecialEvents() { return (BCompositeSchedule)getSchedule().get("specialEvents"); }
  public BDailySchedule[] getSpecialEventsChildren() { return getSpecialEvents().getChildren(BDailySchedule.class); }
  public BDateRangeSchedule getEffective() { return (BDateRangeSchedule)get(effective); }
  public void setEffective(BDateRangeSchedule v) { set(effective, v, null); }
  public BStatusValue getDefaultOutput() { return (BStatusValue)get(defaultOutput); }
  public void setDefaultOutput(BStatusValue v) { set(defaultOutput, v, null); }
  public BStatusValue getOut() { return (BStatusValue)get(out); }
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v == null ? BFacets.NULL : v, null); }

  /** The day schedule of a weekday. */
  public BDaySchedule get(BWeekday w) { return getWeek().get(w).getDay(); }

  public boolean isEffective(BAbsTime t) { return getEffective().isEffective(t); }

  /** The value in effect at t: the first special event on that day with a block at t, else the weekday's block, else defaultOutput. */
  BStatusValue getOutput(BAbsTime t)
  {
    if (isEffective(t))
    {
      for (BDailySchedule d : getSpecialEventsChildren())
      {
        BTimeSchedule ts = d.getDays().isEffective(t) ? d.getDay().timeAt(t) : null;
        if (ts != null) return ts.getEffectiveValue();
      }
      BTimeSchedule ts = get(t.getWeekday()).timeAt(t);
      if (ts != null) return ts.getEffectiveValue();
    }
    return getDefaultOutput();
  }

  public void doExecute()
  {
    BStatusValue v = getOutput(BAbsTime.now());
    if (v.getClass() == getOut().getClass() && !v.equivalent(getOut())) set(out, v.newCopy(true), null);
  }

  public void started() throws Exception
  {
    doExecute();
    tick = timer.scheduleAtFixedRate(() -> { if (isRunning()) doExecute(); }, 60, 60, TimeUnit.SECONDS);
  }

  public void stopped() throws Exception { if (tick != null) tick.cancel(false); }

  private ScheduledFuture<?> tick;

  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
  public Type getType() { return TYPE; }
}
