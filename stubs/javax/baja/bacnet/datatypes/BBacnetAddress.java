/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetAddress. */
package javax.baja.bacnet.datatypes;

public class BBacnetAddress extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetAddress.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
