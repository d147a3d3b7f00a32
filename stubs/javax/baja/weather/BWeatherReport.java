/* Stand-in for Niagara's javax.baja.weather.BWeatherReport: current conditions plus day forecasts (BForecast children); fires updateWeatherReport when they change. */
package javax.baja.weather;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Fires updateWeatherReport when, while running, the current conditions or a forecast child
 * property changes.
 */
public class BWeatherReport extends BComponent
{
  public static final Property current = newProperty(0, new BCurrentConditions(), null);
  public static final Topic updateWeatherReport = newTopic(0, null);

  public BCurrentConditions getCurrent() { return (BCurrentConditions)get(current); }
  public BForecast[] getForecast() { return getChildren(BForecast.class); }

  public void changed(Property p, Context cx)
  {
    if (isRunning() && (p == current || get(p) instanceof BForecast)) fire(updateWeatherReport, null, cx);
  }

  public static final Type TYPE = Sys.loadType(BWeatherReport.class);
  public Type getType() { return TYPE; }
}
