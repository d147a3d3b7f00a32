/* Stand-in for Niagara's javax.baja.ui.BBinding: binds its parent widget to the object its ord resolves to; topics
   fired on the widget reach firedOnWidget. */
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BBinding extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }

  /** Binds to a new ord and reports the new target. */
  public void setOrd(BOrd v)
  {
    set(ord, v, null);
    targetChanged();
  }

  public static final Type TYPE = Sys.loadType(BBinding.class);
  public Type getType() { return TYPE; }

  public BWidget getWidget() { return (BWidget)getParent(); }

  public OrdTarget getTarget() { return getOrd().resolve(); }

  public BObject get() { return getTarget().get(); }

  public void targetChanged() { }

  /** Returns true when the binding handled the topic. */
  public boolean firedOnWidget(Topic topic, BValue event, Context cx) { return false; }
}
