/* Stand-in for Niagara's javax.baja.bacnet.BBacnetDeviceFolder. */
package javax.baja.bacnet;

public class BBacnetDeviceFolder extends javax.baja.driver.BDeviceFolder
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetDeviceFolder.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
