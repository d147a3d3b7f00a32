/* Part of the javax.baja.sys stand-in: the property and topic slots. */
package javax.baja.sys;

abstract class SlotImpl implements Slot
{
  SlotImpl(SlotData data) { this.data = data; }

  public String getName() { return data.name(); }
  public int getDefaultFlags() { return data.flags; }
  public BFacets getFacets() { return data.facets; }
  public boolean isFrozen() { return data.frozen; }
  public boolean isDynamic() { return !data.frozen; }
  public Type getDeclaringType() { return data.declaringType; }
  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }
  public String getDefaultDisplayName(Context cx) { return SlotData.display(getName()); }
  public String toString() { return getName(); }

  final SlotData data;

  static final class PropertyImpl extends SlotImpl implements Property
  {
    PropertyImpl(SlotData data, BValue def) { super(data); this.def = def; }
    public boolean isProperty() { return true; }
    public BValue getDefaultValue() { return entry != null ? entry.value : def; }
    public Type getType() { return def == null ? null : def.getType(); }
    final BValue def;
    /** A dynamic property's entry in its owner: its default is its current value. */
    BComplex.Entry entry;
  }

  /** A dynamic action: a property whose value is the action object. */
  static final class ActionProperty extends SlotImpl implements com.tridium.sys.schema.NActionProperty, Action
  {
    ActionProperty(SlotData data, BAction action) { super(data); this.action = action; }
    public boolean isProperty() { return true; }
    public boolean isAction() { return true; }
    public BValue getDefaultValue() { return action; }
    public Type getType() { return action.getType(); }
    public Type getParameterType() { return action.getParameterType(); }
    public BValue getParameterDefault() { return action.getParameterDefault(); }
    public Type getReturnType() { return action.getReturnType(); }
    final BAction action;
  }

  static final class TopicImpl extends SlotImpl implements Topic
  {
    TopicImpl(SlotData data, Type eventType) { super(data); this.eventType = eventType; }
    public boolean isTopic() { return true; }
    public Type getEventType() { return eventType; }
    final Type eventType;
  }
}
