/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BDeviceData. */
package javax.baja.lonworks.datatypes;

public class BDeviceData extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDeviceData.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
