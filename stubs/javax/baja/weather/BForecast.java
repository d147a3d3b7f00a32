/* Stand-in for Niagara's javax.baja.weather.BForecast. */
package javax.baja.weather;

public class BForecast extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BForecast.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
