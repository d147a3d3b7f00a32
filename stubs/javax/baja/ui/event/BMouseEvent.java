/* Stand-in for Niagara's javax.baja.ui.event.BMouseEvent: a mouse event on a widget (id, position, clicks). */
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Unlike Niagara's, this stub defines no id constants and keeps no modifier keys.
 */
public class BMouseEvent extends BValue
{
  public BMouseEvent() { }

  public BMouseEvent(int id, BWidget widget, double x, double y, int clickCount)
  {
    this.id = id;
    this.widget = widget;
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
  }

  public int getId() { return id; }
  public BWidget getWidget() { return widget; }
  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }

  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }

  private int id;
  private BWidget widget;
  private double x, y;
  private int clickCount;
}
