/* Stand-in for Niagara's javax.baja.bacnet.config.BBacnetDeviceObject. */
package javax.baja.bacnet.config;

public class BBacnetDeviceObject extends javax.baja.bacnet.BBacnetObject
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetDeviceObject.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
