/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference. */
package javax.baja.bacnet.datatypes;

public class BBacnetDeviceObjectPropertyReference extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetDeviceObjectPropertyReference.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
