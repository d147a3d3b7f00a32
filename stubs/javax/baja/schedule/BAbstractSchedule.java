/* Stand-in for Niagara's javax.baja.schedule.BAbstractSchedule: a schedule (or part of one) that says whether it is effective at a time; a change anywhere inside a schedule stamps its lastModified and fires its execute. */
package javax.baja.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule extends BComponent
{
  public static final Property lastModified = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action execute = newAction(Flags.HIDDEN, null);

  public BAbsTime getLastModified() { return (BAbsTime)get(lastModified); }

  /** Recomputes the outputs of the schedule (if it has any); linked exports run on it. */
  public void doExecute() { }

  public boolean isEffective(BAbsTime t) { return false; }

  /** The next time after t at which the effectiveness may change: here the next midnight. */
  public BAbsTime nextEvent(BAbsTime t)
  {
    return BAbsTime.make(t.getYear(), t.getMonth(), t.getDay()).nextDay();
  }

  /** Adds a child schedule under a generated name. */
  public Property add(BAbstractSchedule child) { return add(null, child); }

  /** Makes this schedule a copy of src: frozen values and child schedules. */
  public void copyFrom(BAbstractSchedule src, Context cx)
  {
    for (Property p : src.getFrozenPropertiesArray())
    {
      Property mine = getProperty(p.getName());
      if (mine != null) set(mine, src.get(p).newCopy(true), cx);
    }
    for (Property p : getDynamicPropertiesArray()) if (get(p) instanceof BAbstractSchedule) remove(p, cx);
    for (Property p : src.getDynamicPropertiesArray())
      if (src.get(p) instanceof BAbstractSchedule) add(p.getName(), src.get(p).newCopy(true), src.getFlags(p), null, cx);
  }

  public String toPathString() { return getSlotPath().toString(); }

////////////////////////////////////////////////////////////////
// Modification tracking
////////////////////////////////////////////////////////////////

  public void changed(Property p, Context cx) { modified(p, get(p)); }
  public void added(Property p, Context cx) { modified(p, get(p)); }
  public void removed(Property p, BValue old, Context cx) { modified(p, old); }

  private void modified(Property p, BValue v)
  {
    if (p == lastModified || p.getName().equals("out") || v instanceof BLink) return;
    BAbstractSchedule root = this;
    while (root.getParent() instanceof BAbstractSchedule) root = (BAbstractSchedule)root.getParent();
    root.set(lastModified, BAbsTime.now(), null);
    if (root.isRunning()) root.executeSoon();
  }

  /** One execute shortly after a burst of changes. */
  void executeSoon()
  {
    synchronized (this)
    {
      if (executePending) return;
      executePending = true;
    }
    timer.schedule(() -> {
      synchronized (this) { executePending = false; }
      if (isRunning()) invoke(execute, null, null);
    }, 200, TimeUnit.MILLISECONDS);
  }

  private boolean executePending;
  static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Schedule");
    t.setDaemon(true);
    return t;
  });

  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
  public Type getType() { return TYPE; }
}
