/* Stand-in for Niagara's javax.baja.driver.BDeviceFolder. */
package javax.baja.driver;

public class BDeviceFolder extends javax.baja.sys.BComponent implements BIDeviceFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDeviceFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
