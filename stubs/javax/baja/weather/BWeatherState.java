/* Stand-in for Niagara's javax.baja.weather.BWeatherState. */
package javax.baja.weather;

public final class BWeatherState extends javax.baja.sys.BFrozenEnum
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BWeatherState.class);
  public javax.baja.sys.Type getType() { return TYPE; }
  private BWeatherState(int o) { super(o); }
}
