/* Stand-in for Niagara's javax.baja.weather.BWeatherReport. */
package javax.baja.weather;

public class BWeatherReport extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BWeatherReport.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
