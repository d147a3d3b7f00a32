/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetPropertyReference. */
package javax.baja.bacnet.datatypes;

public class BBacnetPropertyReference extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetPropertyReference.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
