/* Stand-in for Niagara's javax.baja.ui.BWidget: a component in a widget tree (child widgets are its slots); it keeps its state (enabled, visible, size) but draws nothing. */
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  public static final Topic mouseEvent = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BWidget)) p = p.getParent();
    return (BWidget)p;
  }

  /** The shell this widget sits in, or null. */
  public BWidgetShell getShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget()) if (w instanceof BWidgetShell) return (BWidgetShell)w;
    return null;
  }

  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, cx); }

  /** A widget that has a parent moves here (it is not copied). */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value instanceof BWidget && ((BWidget)value).getParent() != null) ((BWidget)value).getParent().remove(((BWidget)value).getPropertyInParent());
    return super.add(name, value, flags, facets, cx);
  }

  /** Links sourceSlot of source to targetSlot of this widget; the link is live at once. */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source, sourceSlot, targetSlot);
    add(name, link);
    link.activate();
  }

  public void linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { linkTo(null, source, sourceSlot, targetSlot); }

  /** Topics fired on a widget are handed to its bindings. */
  public void fired(Topic topic, BValue event, Context cx)
  {
    for (BBinding b : getChildren(BBinding.class)) b.firedOnWidget(topic, event, cx);
  }

  public boolean isEnabled() { return enabled; }
  public boolean getEnabled() { return isEnabled(); }
  public void setEnabled(boolean b) { enabled = b; }

  public boolean isVisible() { return visible; }
  public void setVisible(boolean b) { visible = b; }

  /** No layout runs here: a widget's size is its preferred size. */
  public double getWidth() { return prefWidth; }
  public double getHeight() { return prefHeight; }

  public void computePreferredSize() { }
  public void setPreferredSize(double w, double h) { prefWidth = w; prefHeight = h; }
  public double getPreferredWidth() { return prefWidth; }
  public double getPreferredHeight() { return prefHeight; }

  public void relayout() { }
  public void repaint() { }

  /** Puts w in the named slot (moving it from any old parent), or empties the slot when w is null. */
  protected final void setChildWidget(String name, BWidget w)
  {
    Property p = getProperty(name);
    if (w == null) { if (p != null) remove(p); return; }
    if (p != null && get(p) == w) return;
    if (w.getParent() != null) w.getParent().remove(w.getPropertyInParent());
    if (p != null) set(p, w);
    else add(name, w);
  }

  protected final BWidget getChildWidget(String name) { return (BWidget)get(name); }

  private boolean enabled = true;
  private boolean visible = true;
  private double prefWidth, prefHeight;
}
