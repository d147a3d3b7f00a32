/* Stand-in for Niagara's javax.baja.driver.point.BPointDeviceExt. */
package javax.baja.driver.point;

public abstract class BPointDeviceExt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BPointDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
