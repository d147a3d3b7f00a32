/* Stand-in for Niagara's javax.baja.sys.BLink: a link stored on its target; once active it hands source changes to the target slot. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }

  public BLink() { }

  public BLink(BOrd sourceOrd, String sourceSlot, String targetSlot, boolean enabled)
  {
    setSourceOrd(sourceOrd);
    setSourceSlotName(sourceSlot);
    setTargetSlotName(targetSlot);
    setEnabled(enabled);
  }

  /** A direct link, whose source is the component itself. */
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this(source.getHandleOrd() != null ? source.getHandleOrd() : BOrd.NULL, sourceSlot.getName(), targetSlot.getName(), true);
    this.direct = source;
  }

  public BComponent getTargetComponent() { BComplex p = getParent(); return p instanceof BComponent ? (BComponent)p : null; }

  public Slot getTargetSlot() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlot(getTargetSlotName()); }

  public BComponent getSourceComponent()
  {
    if (direct != null) return direct;
    if (source != null) return source;
    BOrd ord = getSourceOrd();
    if (ord == null || ord.isNull()) return null;
    try
    {
      BComponent t = getTargetComponent();
      BObject o = t != null ? ord.get(t) : ord.get();
      return o instanceof BComponent ? (BComponent)o : null;
    }
    catch (RuntimeException e) { return null; }
  }

  public Slot getSourceSlot() { BComponent s = getSourceComponent(); return s == null ? null : s.getSlot(getSourceSlotName()); }

  public boolean isDirect() { return direct != null; }

  public boolean isActive() { return knob != null; }

  /** Registers the link with its source, so that changes there reach the target. */
  public void activate()
  {
    if (knob != null) return;
    BComponent src = getSourceComponent();
    if (src == null) return;
    source = src;
    knob = new LinkKnob();
    src.addKnob(knob);
  }

  public void deactivate()
  {
    if (knob == null) return;
    if (source != null) source.removeKnob(knob);
    knob = null;
    source = null;
  }

  /** Applies a value from the source to the target slot: sets a property or invokes an action. */
  void propagate(BValue value, Context cx)
  {
    BComponent target = getTargetComponent();
    if (target == null) return;
    Slot ts = target.getSlot(getTargetSlotName());
    if (ts == null) return;
    if (ts.isProperty())
    {
      if (value == null) return;
      BValue cur = target.get(ts.asProperty());
      if (cur != null && !cur.getType().getTypeClass().isInstance(value)) return;
      target.set(ts.asProperty(), value.newCopy(true), cx);
    }
    else if (ts.isAction())
    {
      target.invoke(ts.asAction(), value, cx);
    }
    else if (ts.isTopic())
    {
      target.fire(ts.asTopic(), value, cx);
    }
  }

  final class LinkKnob implements Knob
  {
    public BLink getLink() { return BLink.this; }
    public BOrd getTargetOrd() { BComponent t = getTargetComponent(); return t == null ? BOrd.NULL : t.getHandleOrd(); }
    public BComponent getTargetComponent() { return BLink.this.getTargetComponent(); }
    public String getTargetSlotName() { return BLink.this.getTargetSlotName(); }
    public Slot getTargetSlot() { BComponent t = getTargetComponent(); return t == null ? null : t.getSlot(getTargetSlotName()); }
    public BOrd getSourceOrd() { return BLink.this.getSourceOrd(); }
    public BComponent getSourceComponent() { return source; }
    public String getSourceSlotName() { return BLink.this.getSourceSlotName(); }
    public Slot getSourceSlot() { return source == null ? null : source.getSlot(getSourceSlotName()); }
  }

  private transient BComponent direct;
  private transient BComponent source;
  private transient Knob knob;
}
