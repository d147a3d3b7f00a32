/* Stand-in for Niagara's javax.baja.workbench.view.BWbComponentView: a view of a component that gets the events
   (changes, adds, removes, topics) of the components it registers for. Loading a value drops the old registrations. */
package javax.baja.workbench.view;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;

public class BWbComponentView extends BWbEditor implements BComponentEvent.Listener
{
  /** When true, a loaded component and its children are registered automatically. */
  protected boolean autoRegisterForComponentEvents = true;

  public void loadValue(BObject value, Context cx)
  {
    synchronized (registered)
    {
      for (BComponent c : registered) BComponentEvent.unregister(c, this);
      registered.clear();
    }
    if (autoRegisterForComponentEvents && value instanceof BComponent) registerForComponentEvents((BComponent)value, 1);
    super.loadValue(value, cx);
  }

  public void registerForComponentEvents(BComponent c) { registerForComponentEvents(c, 0); }

  /** Registers c and its descendants down to depth levels. */
  public void registerForComponentEvents(BComponent c, int depth)
  {
    if (c == null) return;
    BComponentEvent.register(c, this);
    synchronized (registered) { if (!registered.contains(c)) registered.add(c); }
    if (depth > 0) for (BComponent k : c.getChildComponents()) registerForComponentEvents(k, depth - 1);
  }

  public void registerForComponentEvents(BComponent[] cs, int depth)
  {
    for (BComponent c : cs) registerForComponentEvents(c, depth);
  }

  public void handleComponentEvent(BComponentEvent event) { }

  /** Keeps a widget (job bar, monitor) with the view. */
  public void attach(BWidget w) { attached.add(w); }

  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
  public Type getType() { return TYPE; }

  private final List<BComponent> registered = new ArrayList<>();
  private final List<BWidget> attached = new ArrayList<>();
}
