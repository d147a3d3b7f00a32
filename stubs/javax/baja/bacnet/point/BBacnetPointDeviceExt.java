/* Stand-in for Niagara's javax.baja.bacnet.point.BBacnetPointDeviceExt. */
package javax.baja.bacnet.point;

public class BBacnetPointDeviceExt extends javax.baja.driver.point.BPointDeviceExt
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetPointDeviceExt.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
