/* Stand-in for Niagara's javax.baja.weather.BCurrentConditions. */
package javax.baja.weather;

public class BCurrentConditions extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BCurrentConditions.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
