/* Stand-in for Niagara's javax.baja.ui.event.BWidgetEvent: an event on a widget, e.g. the action of a pressed button. */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent extends BValue
{
  public BWidgetEvent() { }
  public BWidgetEvent(BWidget widget) { this.widget = widget; }

  public BWidget getWidget() { return widget; }

  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  public Type getType() { return TYPE; }

  private BWidget widget;
}
