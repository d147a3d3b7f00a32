/* Stand-in for Niagara's javax.baja.control.BControlPoint: a point with an out value, facets and a proxy extension; execute() computes out. */
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v == null ? BFacets.NULL : v, null); }
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The out slot; each point kind declares it with its own status value type. */
  public BStatusValue getOutStatusValue() { return (BStatusValue)get("out"); }
  public BStatusValue getStatusValue() { return getOutStatusValue(); }
  public BStatus getStatus() { return getOutStatusValue().getStatus(); }
  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }

  /** The first execute comes after the point's start: its started() and its children's have returned. */
  public void startTree()
  {
    boolean starting = !isRunning();
    super.startTree();
    try { if (starting && isRunning()) execute(); }
    catch (RuntimeException e) { java.util.logging.Logger.getLogger("sys").log(java.util.logging.Level.WARNING, "execute failed on " + this, e); }
  }

  public void changed(Property p, Context cx)
  {
    if (!isRunning()) return;
    String n = p.getName();
    if (n.equals("facets")) getProxyExt().pointFacetsChanged();
    if (n.equals("fallback") || n.equals("proxyExt") || (n.startsWith("in") && (n.length() == 2 || Character.isDigit(n.charAt(2))))) execute(cx);
  }

////////////////////////////////////////////////////////////////
// Execution
////////////////////////////////////////////////////////////////

  public void execute() { execute(null); }

  /** Computes a working copy of out (onExecute), lets the extensions see it, then stores it. Re-entrant calls run once more after. */
  public void execute(Context cx)
  {
    synchronized (this)
    {
      if (executing) { again = true; return; }
      executing = true;
    }
    try
    {
      while (true)
      {
        BStatusValue work = (BStatusValue)getOutStatusValue().newCopy(true);
        onExecute(work, cx);
        BAbstractProxyExt ext = getProxyExt();
        if (ext instanceof BProxyExt)
        {
          int bits = ((BProxyExt)ext).getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN | BStatus.STALE);
          if (bits != 0) work.setStatus(work.getStatus().getBits() | bits);
        }
        executeExtensions(work, cx);
        if (!work.equivalent(getOutStatusValue())) set(getProperty("out"), work, cx);
        synchronized (this)
        {
          if (!again) { executing = false; return; }
          again = false;
        }
      }
    }
    catch (RuntimeException e)
    {
      synchronized (this) { executing = false; again = false; }
      throw e;
    }
  }

  /** Plain points take the value read by their proxy extension. */
  public void onExecute(BStatusValue out, Context cx)
  {
    BAbstractProxyExt ext = getProxyExt();
    if (!(ext instanceof BProxyExt)) return;
    BStatusValue rv = ((BProxyExt)ext).getReadValue();
    if (rv.getClass() == out.getClass()) out.copyFrom(rv);
  }

  public void executeExtensions(BStatusValue out, Context cx) { getProxyExt().onExecute(out, cx); }

////////////////////////////////////////////////////////////////
// Priority array of the writables
////////////////////////////////////////////////////////////////

  /** out = the first input in1..in16 that is not null, else fallback; activeLevel facet and overridden bit for levels 1 and 8. */
  void evaluatePriorities(BStatusValue out)
  {
    int level = 17;
    BStatusValue src = (BStatusValue)get("fallback");
    for (int i = 1; i <= 16; i++)
    {
      BStatusValue in = (BStatusValue)get("in" + i);
      if (!in.getStatus().isNull()) { level = i; src = in; break; }
    }
    out.setValueValue(src.getValueValue());
    int bits = src.getStatus().getBits();
    bits = level == 1 || level == 8 ? bits | BStatus.OVERRIDDEN : bits & ~BStatus.OVERRIDDEN;
    out.setStatus(BStatus.make(BStatus.make(bits), "activeLevel", BDynamicEnum.make(BPriorityLevel.make(level))));
  }

  /** Sets an input level (in1..in16 or fallback) to a value with ok status. */
  void setLevel(String slot, BValue value)
  {
    getProxyExt().writablePointActionInvoked();
    BStatusValue v = (BStatusValue)get(slot).newCopy(true);
    v.setValueValue(value);
    v.setStatus(BStatus.ok);
    set(slot, v);
  }

  /** Releases an input level (null status). */
  void clearLevel(String slot)
  {
    getProxyExt().writablePointActionInvoked();
    if ("in8".equals(slot) && overrideTicket != null) { overrideTicket.cancel(); overrideTicket = null; }
    BStatusValue v = (BStatusValue)get(slot).newCopy(true);
    v.setStatus(BStatus.nullStatus);
    set(slot, v);
  }

  /** Level 8 override, released by the auto action when the duration (if any) ends. */
  void overrideLevel(BValue value, BRelTime duration)
  {
    if (overrideTicket != null) { overrideTicket.cancel(); overrideTicket = null; }
    setLevel("in8", value);
    if (duration != null && duration.getMillis() > 0) overrideTicket = Clock.schedule(this, duration, getAction("auto"), null);
  }

  private boolean executing, again;
  private Clock.Ticket overrideTicket;

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }
}
