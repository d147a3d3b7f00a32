/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetArray. */
package javax.baja.bacnet.datatypes;

public class BBacnetArray extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetArray.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
