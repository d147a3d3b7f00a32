/* Stand-in for Niagara's javax.baja.bacnet.BBacnetNetwork. */
package javax.baja.bacnet;

public class BBacnetNetwork extends javax.baja.driver.BDeviceNetwork
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetNetwork.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
