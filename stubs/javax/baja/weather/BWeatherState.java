/* Stand-in for Niagara's javax.baja.weather.BWeatherState: the weather summary of a report. */
package javax.baja.weather;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ten frozen ordinals, with unknown at zero as the default; make looks an ordinal up in unknown's
 * range.
 */
public final class BWeatherState extends BFrozenEnum
{
  public static final BWeatherState unknown = new BWeatherState(0);
  public static final BWeatherState clear = new BWeatherState(1);
  public static final BWeatherState partlyCloudy = new BWeatherState(2);
  public static final BWeatherState cloudy = new BWeatherState(3);
  public static final BWeatherState showers = new BWeatherState(4);
  public static final BWeatherState rain = new BWeatherState(5);
  public static final BWeatherState thunderstorms = new BWeatherState(6);
  public static final BWeatherState ice = new BWeatherState(7);
  public static final BWeatherState flurries = new BWeatherState(8);
  public static final BWeatherState snow = new BWeatherState(9);
  public static final BWeatherState DEFAULT = unknown;

  public static BWeatherState make(int o) { return (BWeatherState)unknown.getRange().get(o, false); }

  private BWeatherState(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BWeatherState.class);
  public Type getType() { return TYPE; }
}
