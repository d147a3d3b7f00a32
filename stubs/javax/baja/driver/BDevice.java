/* Stand-in for Niagara's javax.baja.driver.BDevice. */
package javax.baja.driver;

public abstract class BDevice extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
