/* Stand-in for Niagara's javax.baja.driver.BDeviceNetwork. */
package javax.baja.driver;

public abstract class BDeviceNetwork extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDeviceNetwork.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
