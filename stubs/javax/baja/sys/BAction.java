/* Stand-in for Niagara's javax.baja.sys.BAction: an action implemented by an object; added to a component it is a dynamic action slot. */
package javax.baja.sys;

public abstract class BAction extends BValue implements Action
{
  protected BAction() { }

  BAction(SlotData data) { this.data = data; }

  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  public Type getParameterType() { BValue p = getParameterDefault(); return p == null ? null : p.getType(); }
  public BValue getParameterDefault() { return null; }
  public Type getReturnType() { return null; }

  void bind(SlotData d) { this.data = d; }

  SlotData slotData()
  {
    if (data == null) data = new SlotData(0, null, null, false);
    return data;
  }

  public String getName() { return slotData().name(); }
  public int getDefaultFlags() { return slotData().flags; }
  public BFacets getFacets() { return slotData().facets; }
  public boolean isFrozen() { return slotData().frozen; }
  public boolean isDynamic() { return !slotData().frozen; }
  public Type getDeclaringType() { return slotData().declaringType; }
  public boolean isProperty() { return false; }
  public boolean isAction() { return true; }
  public boolean isTopic() { return false; }
  public Property asProperty() { throw new ClassCastException("action " + getName()); }
  public Action asAction() { return this; }
  public Topic asTopic() { throw new ClassCastException("action " + getName()); }
  public String getDefaultDisplayName(Context cx) { return SlotData.display(getName()); }
  public String toString() { return getName() != null ? getName() : super.toString(); }

  private SlotData data;
}
