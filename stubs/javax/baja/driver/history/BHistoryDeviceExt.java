/* Stand-in for Niagara's javax.baja.driver.history.BHistoryDeviceExt. */
package javax.baja.driver.history;

public abstract class BHistoryDeviceExt extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BHistoryDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
