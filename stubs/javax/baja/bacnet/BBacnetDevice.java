/* Stand-in for Niagara's javax.baja.bacnet.BBacnetDevice. */
package javax.baja.bacnet;

public class BBacnetDevice extends javax.baja.driver.BDevice
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetDevice.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
